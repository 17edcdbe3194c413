package org.ta.easy.queries.api.utils;

/**
 * A request to the server failed (refused or not answered); the listeners only need to know that.
 */
public class ServerFails {
}
