package com.velvinex.earuser.network;

import java.util.HashMap;

/** Holds "url" and "httpmethod" (GET, POST or POST_FILE) of one request. */
public class TaskParams extends HashMap<String, String> {
}
