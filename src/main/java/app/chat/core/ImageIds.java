/*
 * Re-exports the app module's male and female registration header drawable ids as constants.
 */
package app.chat.core;

import com.allatix.app.android.R;

public class ImageIds {
    public static final int header_img_male_registration_act = R.drawable.header_img_male_registration_act;
    public static final int header_img_female_registration_act = R.drawable.header_img_female_registration_act;
}
