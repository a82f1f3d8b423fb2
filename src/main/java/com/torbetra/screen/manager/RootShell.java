/*
 * Holds one su process and feeds it command lines. The constructor starts a thread that launches
 * su and reports the outcome to the listener. execute writes a line to su's standard input, and
 * close flushes and ends the process.
 */
package com.torbetra.screen.manager;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RootShell implements Runnable {
    private DataOutputStream output;
    private Process process;
    private RootListener listener;
    
    public RootShell( RootListener listener ) {
        this.listener = listener;
        // run may still be pending when the constructor returns; output is null until then, so
        // callers wait for onRootResult(true) before calling execute.
        new Thread( this ).start();
    }
    
    // Close the Root Shell. A shell that su never started has nothing to close.
    public final void close() {
        if (process == null)
            return;
        try {
            output.flush();
            output.close();
        } catch( IOException e ) {
        	e.printStackTrace();
        }
        process.destroy();
    }
    
    // Run shell commands.
    public final void execute( String cmd ) {
        try {
            output.writeBytes( cmd + "\n" );
            output.flush();
        } catch( IOException e ) {
        	// A failed write is also reported as onRootResult(false), so listeners can receive
        	// that call after setup has already succeeded.
        	listener.onRootResult(false);
        	e.printStackTrace();
        }
    }

    // Init the Root Shell.
    public final void run() {
        try {
            process = Runtime.getRuntime().exec( "su" );
            output = new DataOutputStream( process.getOutputStream() );
            // Success is reported as soon as exec returns and the input stream is wrapped.
            listener.onRootResult(true);
        } catch( IOException e ) {
        	listener.onRootResult(false);
        	e.printStackTrace();
        }
    }
}
