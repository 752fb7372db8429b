/*
 * Stand-in for com.coolerfall.download.Priority (an HTTP download library no registry serves):
 * the order in which queued downloads are taken up.
 */
package com.coolerfall.download;

public enum Priority {
    NORMAL,
    HIGH
}
