/*
 * Listens for custom notifications and, when the JSON content has id 1002, starts a background
 * preload of the named video through cache.
 */
package app.incoming;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONObject;

public class CustomNotificationObserver implements Observer<CustomNotification> {
    public DownloadCache cache;

    @Override
    public void onEvent(CustomNotification customNotification) {
        String content = customNotification.getContent();
        // Any failure is caught and ignored, including non-JSON content, missing keys or a null
        // cache, and nothing is then downloaded.
        try {
            JSONObject json = new JSONObject(content);
            int id = json.getInt("id");
            JSONObject data = json.getJSONObject("data");
            if (id == 1002) {
                // 预加载视频
                cache.download(data.getString("videoUrl"), data.getString("videoID"));
            }
        } catch (Exception e) {
        }
    }
}
