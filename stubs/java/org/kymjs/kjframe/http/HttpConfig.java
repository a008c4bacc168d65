// Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe), not the real library.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** cacheTime: minutes a KJHttp keeps an answer (0 = none). */
    public int f = 5;
}
