package listener;

/** Told that an editor changed the value it edits. */
public interface ContentChangeListener<T> {
    void onContentChanged(T content);
}
