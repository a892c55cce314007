/*
 * Single callback that a wallet page receives at construction and stores.
 */
package com.obdevel.ui.wallet;

public interface LoadingMoreInterface {
    void loadMore();
}
