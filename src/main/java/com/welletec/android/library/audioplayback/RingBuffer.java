package com.welletec.android.library.audioplayback;

/**
 * The RingBuffer class is designed to emulate cyclic buffers commonly used in music streaming.
 * It keeps track of the current buffer being used and the read position inside it, as well as
 * keeping track of the end-of-stream and looping cases. The class supports looping by keeping two
 * buffers; the currently active buffer can be replaced by the alternate buffer whenever the input
 * buffer is exhausted, which allows cyclic buffers to be cleanly implemented with a double buffer
 * technique.
 */
public class RingBuffer {
    volatile short[] buffer;
    volatile short[] bufferAlt;
    volatile int position;
    volatile int writeCount;
    volatile boolean looping;

    /**
     * Calculate the number of samples which can be written to the buffer after retrieving a number.
     * @param size the size of the buffer in bytes
     * @param output the buffer to be written to
     * @return the number of samples available
     */
    static int freeSpace(int size, short[] output) {
        // Bytes minus twice the alt length, for example 4096 - 2*1024 = 2048.
        return size - output.length * 2;
    }

    /**
     * Calculate the number of available samples.
     * @param size the size of the buffer in bytes
     * @param used the number of bytes already used
     * @param output the buffer to be written to
     * @return the number of samples available
     */
    static int availableAfter(int size, int used, short[] output) {
        return freeSpace(size, output) - used;
    }

    /**
     * Calculate the new ring buffer pointer position.
     * @param size the size of the buffer in bytes
     * @param used the number of bytes already used
     * @param looping whether the buffer loops
     * @param output the buffer to be written to
     * @return the number of samples available
     */
    static int wrapOffset(int size, int used, boolean looping, short[] output) {
        int limit = freeSpace(size, output);
        int result = used + output.length;
        // Wrapping happens only when looping is set, for example (1500 + 1024) % 2048 = 476.
        return looping ? (result % limit) : result;
    }

    /**
     * Synchronise state with another ring buffer instance.
     * @param source the instance to synchronise to
     */
    void copyFrom(RingBuffer source) {
        buffer = source.buffer;
        bufferAlt = source.bufferAlt;
        looping = source.looping;
        position = source.position;
        writeCount = source.writeCount;
    }

    /**
     * Calculate the number of samples available in the current buffer.
     * @return the number of samples available
     */
    int availableSamples() {
        // A looping buffer is treated as endless. It wraps instead of running out.
        return looping ? Integer.MAX_VALUE : availableAfter(buffer.length, position, bufferAlt);
    }

    /**
     * Calculate the next position after extracting samples from the buffer.
     * @return the new position in bytes
     */
    int nextPosition() {
        return wrapOffset(buffer.length, position, looping, bufferAlt);
    }

    /**
     * Advance the position after extracting samples from the buffer.
     * @param used the number of samples extracted
     */
    void advance(int used) {
        // When the data runs out, playback switches to the alt buffer, which marks looping for
        // StreamWriter.
        if (used >= availableSamples()) {
            buffer = bufferAlt;
            looping = true;
            position = 0;
        } else {
            int pos = position + used;
            int limit = freeSpace(buffer.length, bufferAlt);
            pos = pos >= limit ? pos % limit : pos;
            position = pos;
        }
    }
}
