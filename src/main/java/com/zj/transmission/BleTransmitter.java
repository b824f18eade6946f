/*
 * Drives request and reply exchanges with a BLE module over GATT: connect opens the link with a
 * BleGattCallback bound to this object, and gatt and writeCharacteristic must be set before any
 * send. authenticate, sendCommand and sendMessage each write bytes, then block up to 5 seconds on
 * responseLock until onDataReceived stores a reply or signalFailure clears it. sendMessage frames
 * its payload with sendFrames and writeAll, which also waits on writeLock after each 128-byte
 * packet for writePending to be cleared elsewhere. Every write passes through writeChunk, which
 * pauses 50 ms first.
 */
package com.zj.transmission;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class BleTransmitter {
    public final static UUID SERVICE_UUID = UUID.fromString("");
    public final static UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("");
    /**
     * Receives onMessage from signalFailure; when it is null, a failure only wakes the waiting
     * sender.
     */
    public TransmissionCallback callback = null;
    public BluetoothGatt gatt = null;
    private BluetoothManager bluetoothManager = null;
    // 访问特征UUID
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public GattConnectState connectState = null;
    public boolean ready = false;

    private BleGattCallback gattCallback = null;
    // 数据接收同步锁
    private Object responseLock = new Object();
    // 数据写同步锁
    public Object writeLock = new Object();
    // 写同步标志
    public boolean writePending = false;
    private int sequence;
    private int writeOffset;
    private int readOffset;
    private int retryCount;
    private byte[] responseBytes; // 接收到数据
    private byte[] buffer = new byte[512];
    /**
     * Set to -1 by sendCommand before it writes, and back to 0 when onDataReceived stores a reply.
     */
    private int status = 0;
    // 连接蓝牙模块时的Context
    private Context context = null;
    public Handler handler = null;

    /**
     * The stored context is reused by connect when opening the GATT link.
     */
    public BleTransmitter(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) this.context.
                getSystemService("");
        handler = new DelayedCharacteristicHandler(this);
    }

    private void setStatus(int value) {
        this.status = value;
    }

    // 查找到Characteristic后，使能相关的NOTIFICATION
    private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic) {
        // Enables delivery locally, then writes the notification value to the descriptor. The
        // characteristic must carry a descriptor with NOTIFY_DESCRIPTOR_UUID, otherwise
        // getDescriptor returns null and setValue throws.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }
    /**
     * Public static entry point to the private enableNotification, for code that holds a
     * transmitter.
     */
    public static void enableNotificationOf(BleTransmitter transmitter, BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic) {
        transmitter.enableNotification(gatt, characteristic);
    }

    // 所有事件发生时的回调函数
    public void setCallback(TransmissionCallback callback) {
        this.callback = callback;
    }

    // 通知回调并唤醒等待响应的线程
    private void signalFailure() {
        if (callback != null) {
            callback.onMessage("");
        }
        // Clearing responseBytes and notifying lets a thread blocked in a send call return null at
        // once instead of waiting out its 5-second timeout.
        synchronized (responseLock) {
            responseBytes = null;
            responseLock.notify();
        }
    }

    /**
     * Wraps the payload in frames of one header byte plus up to 127 data bytes, placed every 128
     * bytes, and hands the buffer to writeAll. Example: 300 bytes give 3 frames and a 303-byte
     * buffer; the headers are 0x02 (frame count minus one), then 0xC1 and 0xC2 (0xC0 plus the
     * index), and the last frame at offset 256 holds bytes 254 to 299. Headers keep only the low 6
     * bits, so counts and indexes repeat beyond 64 frames.
     */
    private boolean sendFrames(byte[] frame) {
        int length = 0;
        if (frame == null || frame.length == 0) {
            return false;
        }
        length = frame.length / 127;
        if (length * 127 < frame.length) {
            length += 1;
        }
        if (length * 128 < frame.length + length) {
            length += 1;
        }
        byte[] out = new byte[frame.length + length];
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                out[i * 128] = (byte) ((length -1) & 0x3F);
            } else {
                out[i * 128] = (byte) (0xC0 | (i & 0x3F));
            }
            if (i < length - 1) {
                System.arraycopy(frame, i * 127, out, i * 128 + 1, 127);
            } else {
                System.arraycopy(frame, i * 127, out, i * 128 + 1, frame.length -i*127);
            }
        }
        return writeAll(out);
    }

    // 发送报文前需要重置临时变量
    private void resetState() {
        sequence = 0;
        retryCount = 0;
        writeOffset = 0;
        readOffset = 0;
        // Clearing the reply keeps a stale response from an earlier exchange from being returned
        // by the next send.
        responseBytes = null;
    }

    /**
     * Sends data in 128-byte packets, the same size as one frame from sendFrames, so each write
     * carries exactly one frame. After each packet it sets writePending and waits up to 5 seconds
     * on writeLock. Because the lock is held from the write until wait releases it, a notifier
     * can't run before the wait starts. Returns false if interrupted or if writePending is still
     * true after the last wait; only that final state decides the result.
     */
    private boolean writeAll(byte[] data) {
        int number = 0;
        byte[] packet;
        int left = data.length;
        synchronized (writeLock) {
            while (left > 0) {
                if (left > 128) {
                    packet = new byte[128];
                    System.arraycopy(data, number*128, packet, 0, 128);
                } else {
                    packet = new byte[left];
                    System.arraycopy(data, number*128, packet, 0, left);
                }
                number++;
                left -= packet.length;
                // 写一包数据并阻塞
                writeChunked(packet);
                writePending = true;
                try {
                    writeLock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (writePending) {
                return false;
            } else {
                return true;
            }
        }
    }

    // 将发送数据分块，一块大小为128字节
    private void writeChunked(byte[] data) {
        Log.e("TAG", "");
        // Does nothing when no write characteristic is set. The do-while sends at least one
        // packet, so an empty array still produces one zero-length write, and input over 128 bytes
        // becomes several writes.
        if (writeCharacteristic != null) {
            int left = data.length;
            int number = 0;
            byte[] packet;
            do {
                if (left > 128) {
                    packet = new byte[128];
                    System.arraycopy(data, number*128, packet,0, 128);
                    left -= 128;
                } else {
                    packet = new byte[left];
                    System.arraycopy(data, number*128, packet, 0, left);
                    left = 0;
                }
                writeChunk(packet);
                number++;
            } while (left != 0);
            Log.e("TAG", "");
        }
    }

    // 向蓝牙模块写一包
    private void writeChunk(byte[] data) {
        // The 50 ms pause comes before every write; an interrupt only ends the pause early and the
        // write still goes out.
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // gatt must be set as well; writeChunked checks only the characteristic.
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    public void disconnect() {
        // Only asks the link to drop; the gatt field stays set.
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    // 接收从蓝牙模块端发送到手机端的数据
    public void onDataReceived(byte[] dataToReceive) {
        String temp;
        // A null delivery counts as a failure and wakes any waiting sender with no reply.
        if (dataToReceive == null) {
            signalFailure();
            return;
        }
        temp = DesHexUtil.bytesToHex(dataToReceive);
        if ("".equals(temp)) {
            return;
        }
        // Storing and notifying under responseLock pairs with the send methods, which hold the
        // lock from their write until wait releases it, so a reply can't be lost before the sender
        // waits.
        synchronized (responseLock) {
            responseBytes = dataToReceive;
            responseLock.notify();
            status = 0;
        }
    }

    // 连接Gatt服务
    public boolean connect(BluetoothDevice device) {
        if (device == null) {
            Log.e("TAG", "");
            return false;
        }
        // A new callback bound to this transmitter is made for every connection, and autoConnect
        // is false. Returning true only means the request was issued; the outcome arrives later
        // through the callback.
        gattCallback = new BleGattCallback(this);
        gatt = device.connectGatt(
                context,
                false,
                gattCallback);
        Log.e("TAG", "");
        return true;
    }

    // 手机发送加密后的密码数据
    public boolean authenticate(String password) {
        // Accepts only input of exactly three space-separated tokens and keeps the last as the
        // password, so "a b 1234" gives "1234".
        if (password == null || password.split(" ") == null ||
                password.split(" ").length != 3) {
            return false;
        }
        password = password.split(" ")[password.split(" ").length - 1];
        if (password == null || password.trim().length() <= 0) {
            return false;
        }
        String hexEncrypt = DesHexUtil.desEncryptToHex(password);
        if (hexEncrypt == null || hexEncrypt.length() < 16) {
            return false;
        }
        // Only the first 16 hex characters, that is 8 bytes, are sent.
        hexEncrypt = hexEncrypt.substring(0, 16);
        if (hexEncrypt == null || hexEncrypt.trim().length() <= 0) {
            return false;
        }
        responseBytes = null;
        // The write happens inside the lock so the notification from onDataReceived can't come
        // before wait starts. If no reply arrives within 5 seconds, responseBytes stays null and
        // false is returned.
        synchronized (responseLock) {
            writeChunked(DesHexUtil.hexToBytes("" + hexEncrypt));
            try {
                responseLock.wait(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (responseBytes == null) {
            return false;
        } else {
            hexEncrypt = DesHexUtil.bytesToHex(responseBytes);
        }
        if (hexEncrypt == null || hexEncrypt.trim().endsWith("") == false) {
            return false;
        }
        return true;
    }


    // 发送报文，调度写报文和读报文事件
    public String sendMessage(String message) {
        byte[] bytes = null;
        if (message == null) {
            Log.e("TAG", "");
            return null;
        }
        resetState();
        // Messages matching any of these literals are not framed and go out through sendCommand
        // instead.
        if (message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("") ||
                message.equalsIgnoreCase("")) {
            return sendCommand(message);
        }
        // Other messages are parsed as hex, framed and written through writeAll, which blocks per
        // packet on writeLock. The 5-second wait for the reply only starts after all packets are
        // written. A hex string that fails to parse returns null.
        synchronized (responseLock) {
            bytes = DesHexUtil.hexStringToBytes(message);
            if (bytes == null) {
                Log.e("TAG", "" + message);
                return null;
            }
            sendFrames(bytes);
            Log.e("TAG", "" + Arrays.toString(bytes));
            try {
                responseLock.wait(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null here means a timeout or a signalled failure; otherwise the reply comes back as hex.
        if (responseBytes == null) {
            return null;
        } else {
            return DesHexUtil.bytesToHex(responseBytes);
        }
    }

    // 发送命令，只调用写命令函数
    public String sendCommand(String message) {
        if (message == null) {
            Log.e("TAG", "");
            return null;
        }

        resetState();
        setStatus(-1);

        byte[] bytes = DesHexUtil.hexStringToBytes(message);
        responseBytes = null;
        synchronized (responseLock) {
            // Commands go out as raw packets of up to 128 bytes with no frame headers, unlike
            // sendMessage.
            writeChunked(bytes);
            try {
                responseLock.wait(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (responseBytes == null) {
            return null;
        } else {
            return DesHexUtil.bytesToHex(responseBytes);
        }
    }

}
