package scan;

/**
 * A scan task a screen can flag as cancelled; the task's own code decides when it stops.
 */
public class FileOps {
    public volatile boolean cancelled;
}
