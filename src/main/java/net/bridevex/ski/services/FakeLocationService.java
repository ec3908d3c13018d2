package net.bridevex.ski.services;

import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.bridevex.ski.providers.FakeLocationProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeLocationService extends Service {
    private final String TAG = "UpSki_FakeLocationService";
    private final IBinder mBinder = new FakeLocationBinder();
    private TCPServer tcpServer;
    private FakeLocationProvider provider;

    @Override
    public void onCreate() {
        try {
            provider = new FakeLocationProvider(LocationManager.GPS_PROVIDER, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        if (provider == null)
            stopSelf();

        if (tcpServer == null && provider != null)
            tcpServer = new TCPServer(provider, 8765);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service destroying...");
        if (tcpServer != null) {
            try {
                tcpServer.kill();
                tcpServer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (provider != null)
            provider.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class FakeLocationBinder extends Binder {
        public FakeLocationService getService() {
            return FakeLocationService.this;
        }
    }

    public void startServer() {
        try {
            if (tcpServer != null && !tcpServer.isAlive()) {
                tcpServer.start();
                Log.i(TAG, "Service started");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////// Private helper class ////////
    private class TCPServer extends Thread {
        private Integer port;
        private volatile boolean bKeepRunning = true;
        private volatile Socket clientSocket;
        private FakeLocationProvider fakeLocator;
        private volatile ServerSocket serverSocket;
        private BufferedReader input;

        TCPServer(FakeLocationProvider fakeLocator, int port) {
            super();
            setName("Fake Location Thread");

            this.port=port;
            this.fakeLocator=fakeLocator;
        }

        private void processMessage(String message) {
            String[] lines =  message.split("\\n");
            for (String line: lines) {
                try {
                    JSONObject jsonObject = new JSONObject(line);

                    Long time = Long.parseLong(jsonObject.getString("time"));
                    Double latitude = Double.parseDouble(jsonObject.getString("latitude"));
                    Double longitude = Double.parseDouble(jsonObject.getString("longitude"));
                    Double altitude = Double.parseDouble(jsonObject.getString("altitude"));
                    Float speed = Float.parseFloat(jsonObject.getString("speed"));
                    Float horizontalAccuracy = Float.parseFloat(jsonObject.getString("horizontalAccuracy"));
                    Float verticalAccuracy = Float.parseFloat(jsonObject.getString("verticalAccuracy"));

                    // Let's announce our location...
                    fakeLocator.injectLocation(time, latitude, longitude, altitude, speed, horizontalAccuracy, verticalAccuracy);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        void kill() {
            Log.i(TAG, "Shutdown server" );
            bKeepRunning = false;

            try {
                if (serverSocket != null)
                    serverSocket.close();
                if (clientSocket != null)
                    clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run(){
            Socket connection;

            try {
                serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            while (bKeepRunning) {
                try {
                    if (serverSocket.isClosed())
                        break;

                    // Accept call
                    Log.i(TAG, "Waiting for incoming connection" );
                    connection = serverSocket.accept();
                    clientSocket = connection;
                    Log.i(TAG, "New Client: " + connection.getInetAddress().getHostAddress());


                    try {
                        input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    while (bKeepRunning) {
                        try {
                            String read = input.readLine();

                            if (read == null) {
                                Log.i(TAG, "Closing connection: " + connection.getInetAddress().getHostAddress());
                                connection.close();
                                break;
                            }

                            processMessage(read);
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    connection.close();
                } catch (IOException e) {
                    if (bKeepRunning == false)
                        return;
                    e.printStackTrace();
                }
            }

            try {
                if (!serverSocket.isClosed())
                    serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
