package com.edu.networkschool.utils;

/**
 * MP3 录音。TaskConversationActivity keeps a field of this type but never creates or calls one;
 * its voice messages are recorded by SoundMeter.
 */
public class MP3Recorder {
}
