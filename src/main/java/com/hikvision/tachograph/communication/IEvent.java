/*
 * Handler contract: connect and read take a java.nio SelectionKey, write takes none, and error
 * receives an Exception.
 */
package com.hikvision.tachograph.communication;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface IEvent {
    void connect(SelectionKey key) throws IOException;

    void read(SelectionKey key) throws IOException;

    void write() throws IOException;

    void error(Exception e);
}
