package com.renmeren.rosequeue;

// The player's queue service, as this app calls it.
interface IQueueService {
    String getCurrentTrackPlayer();
}
