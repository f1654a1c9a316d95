package com.renmeren.rosequeue;

// The player's scenario service, as this app calls it.
interface IScenarioService {
    void getMoveInApp(String playType, String from, String data);
}
