/*
 * Runs a local listener that accepts connections on the loopback address, port 8088, and hands
 * each one to an AudioStreamHandler worker thread. Two workers start idle at the beginning. Each
 * accepted socket goes to the first idle handler, or to a new extra worker when none is idle. The
 * running flag and both worker lists are static, so every instance shares them.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamProxyServer implements Runnable {

    protected static volatile AtomicBoolean running = new AtomicBoolean(false);

    /**
     * workers keeps the threads so stop can interrupt them; idleWorkers keeps the handlers that
     * are waiting for a socket.
     */
    protected static Vector workers = new Vector();
    protected static Vector idleWorkers = new Vector();

    private ServerSocket serverSocket;
    private Thread managerThread;

    @Override
    public void run() {
        running.set(true);
        idleWorkers.clear();
        workers.clear();
        // Create 2 threads for the beginning, more can be created later if necessary
        for(int i = 0; i < 2; i++) {
            AudioStreamHandler handler = new AudioStreamHandler();
            Thread worker = new Thread(handler, "AudioProxyWorker #" + i);
            workers.add(worker);
            worker.start();
            idleWorkers.addElement(handler);
        }

        try {

            // Allows a backlog of 50 pending connections, and binding to loopback limits the port
            // to connections from this device.
            serverSocket = new ServerSocket(8088, 50, InetAddress.getLoopbackAddress());

            while (running.get()) {
                Socket clientSocket = serverSocket.accept();
                if (clientSocket == null) {
                    Logger.warn("@ AudioStreamService2", "Client socket is null? Ignoring.");
                    continue;
                } else {
                    // Holding the idleWorkers lock makes checking, taking and removing the first
                    // idle handler one step.
                    synchronized (idleWorkers) {
                        if (idleWorkers.isEmpty()) {
                            AudioStreamHandler handler = new AudioStreamHandler();
                            handler.setSocket(clientSocket);
                            Thread worker = new Thread(handler, "AudioProxyWorker additional");
                            workers.add(worker);
                            worker.start();
                        } else {
                            AudioStreamHandler handler = (AudioStreamHandler) idleWorkers.elementAt(0);
                            idleWorkers.removeElementAt(0);
                            handler.setSocket(clientSocket);
                        }
                    }
                }
            }

        } catch (SocketException e) {
            return;
        } catch (SocketTimeoutException ste) {
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

    }

    public final void start() {
        managerThread = new Thread(this, "AudioProxyManager");
        managerThread.start();
    }

    public final void stop() {
        // Clears the flag first, then interrupts and joins each worker for up to one second, then
        // closes the socket to release a blocked accept, and finally joins the manager for up to
        // five seconds.
        running.set(false);
        try {
            Iterator it = workers.iterator();
            while(it.hasNext()) {
                Thread t = (Thread) it.next();
                t.interrupt();
                t.join(1000);
            }

            if (serverSocket != null) {
                serverSocket.close();
            }

            if (managerThread != null) {
                managerThread.interrupt();
                managerThread.join(5000);
            }
        } catch (InterruptedException | IOException e) {  }
    }

    public static boolean isRunning() {
        return running.get();
    }
}
