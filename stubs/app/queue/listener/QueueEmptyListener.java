package app.queue.listener;

// Stand-in for the Pollfish SDK's listener told when its pollfish_queue folder is left empty.
public interface QueueEmptyListener {
    void onQueueEmpty();
}
