package com.syrira.syriraSDK.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.syrira.syriraSDK.Syrira;

import java.util.HashMap;
import java.util.Locale;

/**
 * Plays the sound of a loyalty screen's event (e.g. "buttonClicked" plays the raw resource
 * {@code button_clicked}, which the host app may provide) when the sounds are on.
 */
public class EventTracker {

    public static EventTracker instance;

    public final SoundPool player = new SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
            .build();
    private final HashMap<String, Integer> sounds = new HashMap<>();

    private EventTracker() {
        // a sound plays as soon as it is loaded
        player.setOnLoadCompleteListener((pool, sound, status) -> {
            if (status == 0) {
                pool.play(sound, 1f, 1f, 1, 0, 1f);
            }
        });
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(Context context, String event) {
        if (!Syrira.getInstance().isSoundEnabled()) {
            return;
        }
        final Integer sound = sounds.get(event);
        if (sound != null) {
            player.play(sound, 1f, 1f, 1, 0, 1f);
            return;
        }
        final String name = event.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
        final int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id != 0) {
            sounds.put(event, player.load(context, id, 1));
        }
    }
}
