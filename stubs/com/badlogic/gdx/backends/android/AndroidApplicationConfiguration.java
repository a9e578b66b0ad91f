package com.badlogic.gdx.backends.android;

/** Stand-in for libGDX's Android application configuration; the host stand-in keeps but does not read it. */
public class AndroidApplicationConfiguration {
    /**
     * All start false; libGDX defaults accelerometer and compass on.
     */
    public boolean useWakelock, useImmersiveMode, useAccelerometer, useCompass, useGyroscope,
            useRotationVectorSensor;
}
