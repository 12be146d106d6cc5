/*
 * Output stream that discards every byte and counts how many were written.
 */
package u4;

import java.io.OutputStream;

final class c0_2 extends OutputStream {
    private long count = 0;

    c0_2() {
    }

    final long getCount() {
        return count;
    }

    @Override
    public final void write(int b) {
        ++count;
    }

    @Override
    public final void write(byte[] b) {
        count += b.length;
    }

    @Override
    public final void write(byte[] b, int offset, int length) {
        // The (offset + length) < 0 test catches int overflow, for example offset 10 with length
        // Integer.MAX_VALUE.
        if (offset < 0 || offset > b.length || length < 0 || (offset + length) > b.length || (offset + length) < 0) {
            throw new IndexOutOfBoundsException();
        }
        count += length;
    }
}
