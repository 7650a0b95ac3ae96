/*
 * Runs as a background thread serving file requests queued on requestQueue. Type 0 writes the
 * request's data to its store and unlinks the request; type 1 reads the file into data and moves
 * the request to completedQueue. Queue access holds the requestQueue lock, while the store I/O
 * runs outside it. idleCount is a countdown under stateLock: each handled request resets it to 600
 * and each empty poll after a 100-tick sleep lowers it by one, so the thread ends after a long
 * idle spell.
 */
package unnamed;

public class RequestWorker implements Runnable {

    RequestWorker() {
    }

    @Override
    public void run() {
        try {
            while(true) {
                while(true) {
                    CachedBuffer request;
                    synchronized(requestQueue) {
                        request = (CachedBuffer)requestQueue.removeFirst();
                    }

                    if (request != null) {
                        if (0 == request.type) {
                            request.store.writeFile((int)request.key, request.data, request.data.length, 1649537475);
                            synchronized(requestQueue) {
                                request.unlink();
                            }
                        } else if (1 == request.type) {
                            request.data = request.store.readFile((int)request.key, 2046680041);
                            synchronized(requestQueue) {
                                completedQueue.addLast(request);
                            }
                        }

                        synchronized(stateLock) {
                            // When the countdown has run out, the thread zeroes it and wakes
                            // anything waiting on stateLock before returning.
                            if (idleCount <= 1) {
                                idleCount = 0;
                                stateLock.notifyAll();
                                return;
                            }

                            idleCount = 600;
                        }
                    } else {
                        TimerHelper.sleepTicks(100L);
                        synchronized(stateLock) {
                            if (idleCount <= 1) {
                                idleCount = 0;
                                stateLock.notifyAll();
                                return;
                            }

                            --idleCount;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportError((String)null, e, -1907632633);
        }
    }

    public static NodeList requestQueue = new NodeList();
    public static NodeList completedQueue = new NodeList();
    static int idleCount = 0;
    static Object stateLock = new Object();
    static Thread worker;
}
