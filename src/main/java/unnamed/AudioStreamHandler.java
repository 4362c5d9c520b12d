/*
 * Serves local audio files over HTTP on a single accepted socket, one connection per wake-up of a
 * pooled worker thread. A caller hands over the socket with setSocket, which wakes run. run then
 * reads the request header, takes the path and the Range start from a GET line, and checks the
 * path against the library database. It writes a status and headers and streams the file from
 * rangeStart through sendFile, which shares the rangeStart and buffer fields with run. After each
 * connection the socket is closed, and the handler rejoins idleWorkers only if fewer than two
 * handlers are idle; otherwise its thread ends.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Vector;

final class AudioStreamHandler extends StreamProxyServer implements Runnable {
	    
	    /**
	     * PrintStream.print adds no line ending, so this pair is written after every status and
	     * header line.
	     */
	    private static final byte[] CRLF = new byte[] { 13, 10 };  
	    // buffert för ström  
	    private byte[] buffer = new byte[67072];  
	  
	    /**
	     * Byte offset the response starts at. It is reset to 0 for each request, taken from the
	     * Range header, and used by sendFile to skip that many bytes.
	     */
	    private int rangeStart;  
	    //socket for client
	    private Socket socket = null;  
	  
	    public AudioStreamHandler() {   
	    }  
	  
	    /** 
	     * Startar att processa Socket.
	     */  
	    public synchronized final void setSocket(Socket s) { 
	        socket = s;  
	        // Both this method and run synchronize on this handler, so the handler's monitor is
	        // held when notify wakes the wait() in run.
	        notify();  
	    }  
	  
	    @Override
	    public final synchronized void run() {  
	    	while (running.get()) {  
	            if (socket == null) {  
	                // vänta på arbete  
	                try {  
	                    // wait() releases the monitor so setSocket can enter. On interrupt, the
	                    // loop re-checks running before touching the socket.
	                    wait();  
	                } catch (InterruptedException e) {  
	                    continue;  
	                }  
	            }  
	  
	            try {  
	            	BufferedInputStream is = new BufferedInputStream(socket.getInputStream(), 8192); 
					
					PrintStream ps = new PrintStream(socket.getOutputStream());  
	                // With the one-second timeout, a client that never sends its header causes a
	                // SocketTimeoutException. That is an IOException, so it takes the 405 branch
	                // below instead of blocking this handler.
	                socket.setSoTimeout(1000);  
	                socket.setTcpNoDelay(true);  
	                // leaving this block early still closes the socket and returns the handler to the pool
	                handleRequest:
	                try {  
	                    final String request;
	                    try {
	                    	request = readRequestHeader(is);   
	                    } catch(IOException e) {
	                    	Log.e("@ AudioStreamService2", "Error reading HTTP request header from stream:", e); 
		                    ps.print("HTTP/1.0 405 unsupported method type: ");  
		                    ps.write(buffer, 0, 5);  
		                    ps.write(CRLF);  
		                    ps.flush();  
		                    socket.close();  
	                    	break handleRequest;
	                    }
	                    
	                    Log.d("@ AudioStreamService2", "request: " + request);
	                    // readRequestHeader joins lines with \n, so splitting recovers them, and
	                    // the request line comes first. An empty header gives [""], which fails
	                    // the GET check.
	                    final String[] requestLines = request.split("\n");  
	                    final String uri = requestLines[0];  
	  
	                    if (!uri.startsWith("GET ")) {  
	                        Log.e("@ AudioStreamService2", "Only GET is supported");  
	                        ps.print("HTTP/1.0 405 unsupported method type: ");  
	                        ps.write(buffer, 0, 5);  
	                        ps.write(CRLF);  
	                        ps.flush();  
	                        socket.close();  
	                        break handleRequest;  
	                    }  
	  
	                    // file location  
	                    String uri2 = uri.substring(4);  
	  
	                    // For example, "GET /a%20b.mp3 HTTP/1.0" becomes "/a%20b.mp3 HTTP/1.0",
	                    // and endIdx 10 gives "a%20b.mp3", dropping the leading slash. Without a
	                    // space, the whole remainder is kept, slash included.
	                    final int endIdx = uri2.indexOf(' ');  
	                    if (endIdx != -1) {  
	                        uri2 = uri2.substring(1, endIdx);  
	                    }  
	  
	                    final String urlEncFilename = uri2;  
	                    // Decoding also turns "+" into a space, so the library lookup and File
	                    // both see the decoded path.
	                    final String filename = URLDecoder.decode(urlEncFilename);  
	                    rangeStart = 0;  
	                      
	                    //read http information  
	                    for (int i = 0; i < requestLines.length; i++) {  
	                        String rl = requestLines[i];  
	                        // Only the start of the range is used: "Range: bytes=500-999" and
	                        // "bytes=500-" both yield 500. A non-numeric start throws
	                        // NumberFormatException, which the outer catch logs after finally
	                        // closes the socket.
	                        if (rl.startsWith("Range: bytes=")) {  
	                            rl = rl.substring(13);  
	                            final int minusIdx = rl.indexOf('-');  
	                            if (minusIdx > 0) {  
	                                rl = rl.substring(0, minusIdx);  
	                            }  
	                            rangeStart = Integer.parseInt(rl);  
	                        }  
	                    }  
	  
	                    File file = new File(filename);  
	                    // only the library's own tracks are served
	                    final boolean inLibrary = LibraryAccess.getDatabase().getTrackIdByPath(filename) != null;
	                    final boolean canRead;  
	                    // om tähän har vi skickat range  
	                    if (inLibrary && rangeStart != 0) {  
	                        ps.print("HTTP/1.1 206 OK");  
	                        ps.write(CRLF);  
	                        canRead = true;  
	                    } else if (inLibrary && file.exists() && !file.isDirectory()) {  
	                    	
	                        ps.print("HTTP/1.1 200 OK");  
	                        ps.write(CRLF);  
	                        canRead = true;  
	                    } else {  
	                        ps.print("HTTP/1.1 404 not found");  
	                        ps.write(CRLF);  
	                        canRead = false;  
	                    }  
	                    ps.print("Server: PlayTheMusic AudioProxyServer running on localhost");  
	                    ps.write(CRLF);  
	                    ps.print("Connection: close");  
	                    ps.write(CRLF);  
	                    if (canRead) {  
	                        final long totalLength = file.length();  
	                        // For example, a 10,000-byte file with rangeStart 4000 gives
	                        // Content-Length 6000 and Content-Range "bytes 4000-9999/10000".
	                        final int chunkLength = (int) (totalLength - rangeStart);  
	                        ps.print("Content-Length: " + chunkLength);  
	                        ps.write(CRLF);  
	                        // om rangeStart != 0, skicka till klient  
	                        if (rangeStart != 0) {  
	                            ps.print("Content-Range: bytes " + rangeStart + "-" + (totalLength - 1) + "/"  
	                                    + totalLength);  
	                            ps.write(CRLF);  
	                        }  
	                        ps.print("Content-Type: audio/mpeg");  
	                        ps.write(CRLF);  
	                        ps.print("Accept-Ranges: bytes");  
	                        ps.write(CRLF);  
	                    }  
	                    if (canRead) {  
	                        // sendFile writes the blank line that ends the header block, so every
	                        // header must be printed before this call.
	                        sendFile(file, ps);  
	                    }  
	  
	                    ps.flush();  
	  
	                } finally {  
	                    // This runs even after break handleRequest, and closing a socket that is
	                    // already closed has no effect.
	                    socket.close();  
	                    DebugLog.log("@ AudioStreamService2", "Socket closed.");
	                }  
	  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	  
	            // Clearing the socket makes the next loop iteration wait for a new one from
	            // setSocket.
	            socket = null;  
	            //return quee  
	            synchronized (idleWorkers) {  
	                // At most two handlers are kept idle. Reaching the cap breaks the while loop,
	                // so run returns and the thread ends.
	                if (idleWorkers.size() < 2) {  
	                    // lägg tillbaka handlern i pool  
	                    idleWorkers.addElement(this);  
	                } else {  
	                    // lämna upp handlern.  
	                    break;  
	                }  
	            }  
	        }  
	    }  
	  
	    /**
	     * readLine strips CR/LF, and reading stops at the first empty line or at end of stream.
	     * The collected lines are joined with "\n", and the result is empty if nothing was read.
	     */
	    private static String readRequestHeader(final InputStream inStream) throws IOException {  
	        final BufferedReader dataIn = new BufferedReader(new InputStreamReader(inStream));  
	        String line = null;  
	        final StringBuilder request = new StringBuilder();  
	        while ((line = dataIn.readLine()) != null && line.length() != 0) {  
	            request.append(line).append("\n");  
	        }  
	        return request.toString();  
	    }  
	  
	    /**
	     * The blank line goes out before the body. The file is copied in buffer-sized reads until
	     * read returns -1. Closing bis also closes the FileInputStream, while the output stream
	     * stays open for the caller to flush.
	     */
	    private void sendFile(final File file, final PrintStream os) throws IOException {  
	        os.write(CRLF);  
	        final FileInputStream is = new FileInputStream(file.getAbsolutePath());  
	        is.skip(rangeStart);  
	        final BufferedInputStream bis = new BufferedInputStream(is, 67072);  
	        try {  
	            int read;  
	            Log.d("@ AudioStreamService2", "Before sending file.");
	            while ((read = bis.read(buffer)) > 0) {  
	                os.write(buffer, 0, read);  
	            }  
	            Log.d("@ AudioStreamService2", "After sending file.");
	        } finally {  
	            bis.close();  
	        }  
	    }  

	}
