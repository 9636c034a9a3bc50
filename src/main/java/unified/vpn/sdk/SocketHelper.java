/*
 * Builds java.net.Socket objects around an existing FileDescriptor without opening any connection.
 * DummySocket passes its constructor a DummySocketImpl whose fd is the given descriptor and whose
 * operations do nothing. FileDescriptorHolder uses reflection to write an int into the private
 * descriptor field of one shared static FileDescriptor. Every holder writes to that same instance,
 * so the last value written is the one all readers see.
 */
package unified.vpn.sdk;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.toolkit.utils.ObjectHelper;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

class SocketHelper {

    public SocketHelper() {

    }

    public static class DummySocket extends Socket {

        public DummySocket(@NonNull FileDescriptor fileDescriptor) throws SocketException {
            // Socket(SocketImpl) routes its operations to the given impl, and this impl ignores
            // connect, bind, listen and close.
            super(new DummySocketImpl(fileDescriptor));
        }
    }

    public static class DummySocketImpl extends SocketImpl {

        public DummySocketImpl(@NonNull FileDescriptor fileDescriptor) {
            // fd is the protected SocketImpl field and the only state this impl keeps.
            this.fd = fileDescriptor;
        }

        @Override
        public void create(boolean i) {

        }

        @Override
        public void connect(@NonNull String s, int i) {

        }

        @Override
        public void connect(@NonNull InetAddress inetAddress, int i) {

        }

        @Override
        public void connect(@NonNull SocketAddress socketAddress, int i) {

        }

        @Override
        public void bind(@NonNull InetAddress inetAddress, int i) {

        }

        @Override
        public void listen(int i) {

        }

        @Override
        public void accept(@NonNull SocketImpl socket) {

        }

        @Nullable
        @Override
        public InputStream getInputStream() {
            // No streams exist, so callers get null rather than an exception; the output stream
            // below behaves the same way.
            return null;
        }

        @Nullable
        @Override
        public OutputStream getOutputStream() {
            return null;
        }

        @Override
        public int available() {
            return 0;
        }

        @Override
        public void close() {

        }

        @Override
        public void sendUrgentData(int i) {

        }

        @Override
        public void setOption(int i, Object o) {

        }

        @Override
        public Object getOption(int i) {
            // Option id 4 answers Boolean.TRUE. Every other id gets a new plain Object rather than
            // a typed value.
            if (i == 4) {
                return Boolean.TRUE;
            }

            return new Object();
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    public static class FileDescriptorHolder {

        /**
         * A single instance shared by all holders; each constructor overwrites its descriptor.
         */
        public static final FileDescriptor FILE_DESCRIPTOR = new FileDescriptor();

        @Nullable
        private static Field descField;

        static {
            try {
                // Looked up once when the class loads; if the field does not exist, descField
                // stays null.
                descField = FileDescriptor.class.getDeclaredField("descriptor");
                descField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
        }

        public FileDescriptorHolder(int fd) {
            try {
                // Stores fd into the shared FILE_DESCRIPTOR. An IllegalAccessException is ignored,
                // which leaves the previous value in place.
                ObjectHelper.requireNonNull(descField).set(FILE_DESCRIPTOR, fd);
            } catch (IllegalAccessException e) {
            }
        }
    }
}
