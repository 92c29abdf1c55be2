package event;

/** Posted on EventBus when the workspace's files changed, so that the script list reloads. */
public class FileChangedEvent {
}
