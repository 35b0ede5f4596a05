package com.velrivex.voice.host;

import android.os.SharedMemory;
import android.system.ErrnoException;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSharedMemory;

/**
 * The host's shared memory (MemoryFile) as Android's: its name is only a label, so a name that is
 * a path works too (Robolectric's shadow makes the name part of a temporary file's name).
 */
@Implements(SharedMemory.class)
public class HostSharedMemory extends ShadowSharedMemory {
    @Implementation
    protected static FileDescriptor nCreate(String name, int size) throws ErrnoException {
        return ShadowSharedMemory.nCreate(name == null ? null : name.replaceAll("[^A-Za-z0-9_.-]", "_"), size);
    }
}
