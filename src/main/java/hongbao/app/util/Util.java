package hongbao.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker threads for background jobs (picture compression and upload).
 */
public class Util {

    public static final ExecutorService SERVICE = Executors.newFixedThreadPool(3);
}
