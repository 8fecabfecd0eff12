// Stand-in for Fetch2's Func: the callback that receives a Fetch call's result on the main looper.
package com.tonyodev.fetch2;

public interface Func<R> {
    void call(R result);
}
