package app.chat.main.live.robot.video.state;

/** True while a robot video-call screen is up. */
public class RobotVideoPlayGlobalValues {
    public static final RobotVideoPlayGlobalValues instance = new RobotVideoPlayGlobalValues();
    public boolean isRobotVideoPlaying;
}
