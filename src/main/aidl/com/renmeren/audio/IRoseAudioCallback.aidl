// Declared here only so that IRoseAudioPlaybackService can import it: its Java stays in
// src/main/java as the first commit gives it and is not generated again.
package com.renmeren.audio;

interface IRoseAudioCallback {
}
