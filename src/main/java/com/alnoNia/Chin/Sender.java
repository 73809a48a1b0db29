/*
 * Repeatedly writes one message line to a socket writer until another thread marks it confirmed or
 * killed, or until 20 attempts pass. Afterwards it calls resize() on whichever owner built it,
 * Coneccion or Cliente.
 */
package com.alnoNia.Chin;

import android.util.Log;

import java.io.PrintWriter;

public class Sender extends Thread {
    private PrintWriter out;
    private Cliente client;
    public String msg;
    /**
     * volatile, so a flag set by another thread stops the loop at its next check.
     */
    public volatile boolean confirmed = false;
    public volatile boolean killed    = false;
    private Coneccion conn = null;
    private int dead = 0;
    public Sender(Cliente client, PrintWriter out, String msg) {
        this.out = out;
        this.msg = msg;
        this.client = client;
    }
    public Sender(Coneccion conn, PrintWriter out, String msg) {
        this.out = out;
        this.msg = msg;
        this.conn = conn;
    }
    @Override
    public void run() {
        // Resend until confirmed, giving up after 20 attempts
        while(!confirmed && !killed) {
            try {
                Log.d("Sockets", "SENDING ---->"+msg);
                out.println(msg);
                out.flush();
                // With a 50 ms pause per attempt, the 20-attempt limit stops resending after
                // roughly one second.
                Thread.sleep(50);
            }catch(Exception e) {Log.d("Sockets" ,"---------------Error sending "+e.toString()+"----------------");}
            dead += 1;
            if(dead == 20) {
                killed = true;
                Log.d("Sockets", "AUTO KILLED "+msg);
                break;
            }
        }
        if(conn != null) {
            conn.resize();
        }
        if(client != null) {
            client.resize();
        }
    }
}
