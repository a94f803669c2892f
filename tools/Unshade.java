import java.io.*;
import java.util.zip.*;

/**
 * kotlin-android-extensions is built for kotlin-compiler-embeddable, which relocates IntelliJ
 * classes to org.jetbrains.kotlin.com.intellij; kotlin-maven-plugin runs the plain kotlin-compiler.
 * Copies the jar (args: in out) with those names put back in every class's constant pool.
 */
public class Unshade {
  public static void main(String[] args) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(e.getName().endsWith(".class") ? fix(b) : b);
      }
    }
  }

  static byte[] fix(byte[] b) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeLong(in.readLong()); // magic, minor, major
    int count = in.readUnsignedShort();
    out.writeShort(count);
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        case 1: out.writeUTF(in.readUTF().replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                    .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.")); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        case 15: out.writeByte(in.readByte()); out.writeShort(in.readShort()); break;
        default: out.writeShort(in.readShort()); // 7, 8, 16, 19, 20
      }
    }
    in.transferTo(out);
    return bytes.toByteArray();
  }
}
