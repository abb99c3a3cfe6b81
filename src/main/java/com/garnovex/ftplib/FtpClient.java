/*
 * Starts and stops an FTP server that shares the phone's storage. connect builds a listener on
 * FtpUtil's port and address, saves one anonymous user with write permission into a user manager,
 * then creates and starts the server and reports onStarted, or onError with the exception's
 * message. disconnect stops the server if one is held and reports onStopped. The server field is
 * shared between the two calls. setListener must come first, or the outcomes are not heard.
 */
package com.garnovex.ftplib;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own FTP server (Apache FtpServer): connect starts it on the Wi-Fi address and the
 * port of FtpUtil, sharing the phone's storage to anonymous users with write access; disconnect
 * stops it. The listener hears the outcome of both.
 */
public class FtpClient {
    private FtpListener listener;
    /**
     * Holds a server only after start returned without throwing; it is null again after a failed
     * start or a disconnect.
     */
    private FtpServer server;

    public void setListener(FtpListener listener) {
        this.listener = listener;
    }

    public void connect() {
        try {
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(FtpUtil.getServerPort());
            // FtpUtil gives null when there is no Wi-Fi address, and the listener then binds to
            // every interface.
            listenerFactory.setServerAddress(FtpUtil.getServerAddress());

            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(FtpUtil.getRootDirectory());
            List<Authority> authorities = new ArrayList<Authority>();
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            // The user is saved into the same manager the server is given below, so that manager
            // checks the anonymous login.
            UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
            userManager.save(user);

            FtpServerFactory serverFactory = new FtpServerFactory();
            serverFactory.addListener("default", listenerFactory.createListener());
            serverFactory.setUserManager(userManager);
            server = serverFactory.createServer();
            server.start();
            if (listener != null)
                listener.onStarted();
        } catch (Exception e) {
            // Clearing the field keeps disconnect from stopping a server that never started.
            server = null;
            if (listener != null)
                listener.onError(e.getMessage());
        }
    }

    public void disconnect() {
        // Stays false when no server is held, so a disconnect without a successful connect reports
        // onStopped(false).
        boolean stopped = false;
        if (server != null) {
            server.stop();
            stopped = server.isStopped();
            server = null;
        }
        if (listener != null)
            listener.onStopped(stopped);
    }
}
