/*
 * Shadows AudioEffect so that the app holds control of every effect: native_hasControl always
 * answers true. queryEffects and each native method are declared again with @Implementation and
 * pass straight through to ShadowAudioEffect, so all other calls keep Robolectric's behaviour. The
 * nested DeviceEqualizer shadows Equalizer on this same base and answers parameter defaults from
 * ShadowEqualizer's private map, which it reads by reflection.
 */
package com.callevex.ptm.glscreen;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Optional;

import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The device's audio effects as the only app using them sees them: it has control of each.
 * Robolectric's own shadow leaves control to the native layer, which answers no; the rest is
 * Robolectric's.
 */
@Implements(AudioEffect.class)
public class DeviceAudioEffect extends ShadowAudioEffect {
    @Implementation
    protected boolean native_hasControl() {
        // Always true, so every control check the framework makes succeeds.
        return true;
    }

    @Implementation
    protected static AudioEffect.Descriptor[] queryEffects() {
        // Being static, this names ShadowAudioEffect directly; it returns the descriptors
        // registered through ShadowAudioEffect.addEffect, such as the four that
        // EqualizerScreenTest registers.
        return ShadowAudioEffect.queryEffects();
    }

    @Implementation
    @Override
    protected int native_setup(Object thiz, String type, String uuid, int priority, int session, int[] id,
            Object[] desc, String opPackageName) {
        return super.native_setup(thiz, type, uuid, priority, session, id, desc, opPackageName);
    }

    @Implementation
    @Override
    protected int native_setEnabled(boolean enabled) {
        return super.native_setEnabled(enabled);
    }

    @Implementation
    @Override
    protected boolean native_getEnabled() {
        return super.native_getEnabled();
    }

    @Implementation
    @Override
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        return super.native_setParameter(psize, param, vsize, value);
    }

    @Implementation
    @Override
    protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
        return super.native_getParameter(psize, param, vsize, value);
    }

    @Implementation
    @Override
    protected void native_release() {
        super.native_release();
    }

    /** Equalizers are device effects too, with Robolectric's equalizer defaults. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            try {
                // The map is private in ShadowEqualizer, so it is read by reflection; if the field
                // is missing, the test fails with an AssertionError instead of quietly going
                // without defaults.
                java.lang.reflect.Field defaults = ShadowEqualizer.class.getDeclaredField("DEFAULT_PARAMETERS");
                defaults.setAccessible(true);
                // ByteBuffer keys compare by their remaining bytes, so the request matches only
                // when its contents and position line up with a stored key.
                return Optional.ofNullable(((Map<ByteBuffer, ByteBuffer>) defaults.get(null)).get(parameter));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
