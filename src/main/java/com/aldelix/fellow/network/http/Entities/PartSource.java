package com.aldelix.fellow.network.http.Entities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for the file to send to the server. 
 *
 */
public interface PartSource {

    //-------------------------------------------------------- Public Methods

    /**
     * Gets the length of the file.
     *
     * @return The current length of the file.
     */
    long getLength();

    /**
     * Gets the file name of the source.
     *
     * @return The file name of the source.
     */
    String getFileName();

    /**
     * Create a new InputStream to retrieve the data for this part.
     *
     * @return A new InputStream.
     * @throws IOException When an IO problem occurs.
     */
    InputStream createInputStream() throws IOException;

}
