package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for Minecraft's NbtIo: a compound written gzip'd (as Java serialization, not Minecraft's format). */
public class class_2507 {
    /** writeCompressed(NbtCompound, OutputStream) */
    public static void method_10634(class_2487 compound, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        ObjectOutputStream objects = new ObjectOutputStream(gzip);
        objects.writeObject(compound);
        objects.flush();
        gzip.finish();
    }

    /** readCompressed(InputStream, NbtSizeTracker) */
    public static class_2487 method_10629(InputStream in, class_2505 tracker) throws IOException {
        try {
            return (class_2487) new ObjectInputStream(new GZIPInputStream(in)).readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
