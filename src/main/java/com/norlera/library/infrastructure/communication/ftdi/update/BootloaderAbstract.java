/*
 * Runs a full firmware update of a device bootloader over a byte transport that subclasses supply.
 * sendUpdateCommands does the steps in a fixed order: initialize, version and product queries,
 * erasing 56 pages in six batches, uploading hex-file data in blocks of up to 128 bytes, reading
 * every block back for comparison, and finally a go command at 0x08000000. Every step goes through
 * sendBootloaderCommand, which sends the bytes and, when a reply is expected, blocks on a
 * two-party CyclicBarrier for up to one second, with one retry after a timeout. Public fields hold
 * the state of the command in flight and the response buffer, and progress reaches mUpdateHandler
 * synchronously.
 */
package com.norlera.library.infrastructure.communication.ftdi.update;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlera.library.BootloaderCommands;
import com.norlera.library.StringUtilities;
import com.norlera.library.Utilities;
import com.norlera.library.infrastructure.communication.ftdi.StComponent;
import com.solnonia.vtlib.util.extensions.VtUtilExtensionsKt;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

@SuppressWarnings("unused")
public abstract class BootloaderAbstract extends StComponent {
    /**
     * Log tag passed to every logMessage call; it is static, so all instances share one value.
     */
    static public String TAG;
    /**
     * Transport operations left to subclasses: sendBytes writes a command's raw bytes,
     * sendStCommand is what resendLastCommand uses, and sendUpdateCommands calls cleanUp only
     * after the go command succeeds.
     */
    abstract public void enableLogger();
    abstract public void requestConnection();
    abstract public void closeConnection(boolean restart);
    abstract public void initialize(@NotNull Context applicationContext, boolean isLoggingEnabled);
    abstract public void updateFirmware(@NotNull String fileNameOrImportProcessIndicator);
    abstract public void cleanUp();
    abstract public boolean IsDeviceConnected();
    abstract public void sendBytes(byte[] data);
    abstract public void sendStCommand(@NotNull String type);

    public Command mCurrentCommand;
    /**
     * Two parties: a command that expects a reply proceeds only when the sending thread and one
     * other thread have both called await; sendBootloaderCommand resets it before every command.
     */
    public final CyclicBarrier mCommandCyclicBarrier = new CyclicBarrier(2);
    public UsbManager mUsbManager;
    public PendingIntent mPermissionIntent;
    public boolean mPermissionRequestPending = false;
    /**
     * Is 0 on a first attempt and 1 during the single retry after a timeout; it also decides
     * whether sendBootloaderCommand allocates a new response buffer.
     */
    public int mCommandSentCount = 0;
    public ByteBuffer mResponseBuffer;
    public int mByteCount = 0;
    public int mExpectedResponseLength;
    public long mLastReceivedStatusMessageTimestamp = 0;
    public final AtomicBoolean mReadEnable = new AtomicBoolean(false);
    public String mFileName = null;
    public Handler mUpdateHandler;
    public String mLastSentCommand;
    public int mResendCommandCount = 0;
    public String mEsn;
    /**
     * One entry per uploaded block; it is cleared when an update starts and walked twice, first to
     * request read-backs and then to compare.
     */
    public final ArrayList<VerifyData> mVerifyDataList = new ArrayList<>();

    /**
     * Does nothing until a command has been recorded in mLastSentCommand.
     */
    public final void resendLastCommand() {
        if (mLastSentCommand == null)
            return;

        // Counts 0 through 3 each allow one more resend, so four resends happen; once the count is
        // 4 only the error is logged.
        if (mResendCommandCount > 3) {
            Timber.Forest.tag(VtUtilExtensionsKt.getTAG(mListener)).e("Hardware Error");
            return;
        }

        mResendCommandCount++;

        logMessage(TAG, String.format(Locale.US, "Resending command, %1$s - attempt: %2$d", mLastSentCommand, mResendCommandCount));

        sendStCommand(mLastSentCommand);
    }

    /**
     * The write is split into five commands; only parts 1, 2 and 5 wait for a reply, and parts 3
     * and 4 follow immediately.
     */
    public final void sendDownloadCommand(byte[] data, long writeAddress) throws Exception {
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart1(), true);
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart2(writeAddress), true);
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart3(data), false);
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart4(data), false);
        // The checksum is taken over the data, with data.length - 1 passed as the second argument,
        // and it goes in the final part.
        sendBootloaderCommand(BootloaderCommands.downloadCommandPart5(Utilities.createChecksum(data, data.length - 1)), true);
    }

    protected static final int ACK_LENGTH = 5;

    /**
     * Handler.dispatchMessage calls the handler on the current thread instead of queueing, so the
     * receiver runs before this returns; status uses what 2, while progress messages use what 1.
     */
    public final void sendStatus(int firmwareUpdateStatus) {
        if (mUpdateHandler != null) {
            final Bundle bundle = new Bundle();
            bundle.putInt("FirmwareUpdateStatus", firmwareUpdateStatus);

            final Message msg = mUpdateHandler.obtainMessage(2);
            msg.setData(bundle);

            mUpdateHandler.dispatchMessage(msg);
        }
    }

    /**
     * Clears the byte count and replaces the buffer with a fresh zeroed 512-byte one, no matter
     * what length the last command expected.
     */
    public final void resetResponseBuffer() {
        mByteCount = 0;
        mResponseBuffer = ByteBuffer.allocate(512);

        final byte[] array = mResponseBuffer.array();
        final ByteBuffer buffer = mResponseBuffer;
        buffer.clear();
        Arrays.fill(array, (byte) 0);
        buffer.clear();
    }

    /**
     * Sends one command and, if expectResponse is true, waits until the barrier trips or the
     * single retry also times out; failures surface as Exception.
     */
    @SuppressWarnings("BlockingMethodInNonBlockingContext")
    public final void sendBootloaderCommand(@NotNull Command command, boolean expectResponse) throws Exception {
        // A 10 ms pause comes before every command, so each multi-part command adds at least this
        // much per part.
        Thread.sleep(10);

        // Resetting discards any barrier state left from an earlier broken or timed-out wait, so
        // this wait starts fresh.
        mCommandCyclicBarrier.reset();

        mCurrentCommand = command;

        // A command whose expected length is 0 or negative gets 4028, so its buffer becomes 4029
        // bytes; an expected length of 1 gives a 2-byte buffer.
        mExpectedResponseLength = command.mExpectedResponseLength > 0 ? command.mExpectedResponseLength : 4028; // fall back to the default length
        // On the retry the count is 1, so the buffer from the first attempt is kept rather than
        // replaced.
        if (mCommandSentCount == 0)
            mResponseBuffer = ByteBuffer.allocate(mExpectedResponseLength + 1); // one extra byte beyond the expected length

        sendBytes(command.mData);

        // Without a reply the method returns right after sending; this is how the middle parts of
        // erase and download commands are sent.
        if (expectResponse) {
            try {
                mCommandCyclicBarrier.await(1000, TimeUnit.MILLISECONDS);

                // After a successful wait the retry count returns to 0, and resetResponseBuffer
                // swaps in a 512-byte buffer for the next reply.
                mCommandSentCount = 0;

                resetResponseBuffer();
            } catch (InterruptedException | BrokenBarrierException e) {
                logMessage(TAG, "Error sending command, " + command.mMessage + e.getMessage());
                 // Rethrown as a plain Exception that carries the caught exception's message and
                 // cause.
                 throw new Exception(e.getMessage(), e.getCause());
            } catch (TimeoutException e) {
                // The first timeout sets the count to 1 and calls this method again with the same
                // command; a timeout during that retry throws.
                if (mCommandSentCount != 0) throw new Exception("Command, " + command.mMessage + " Timeout", e.getCause());
                else {
                    //try sending command a second time
                    mCommandSentCount++;

                    sendBootloaderCommand(command, true);
                }
            }
        }
    }

    /**
     * Runs the whole update on the calling thread, blocking on every reply; mFileName and
     * mUpdateHandler should be set first, and any Throwable leaves through sneakyThrow.
     */
    @SuppressWarnings("unchecked")
    public final void sendUpdateCommands() {
        try {
            // The initialize command comes first, before any query, erase or write.
            sendBootloaderCommand(BootloaderCommands.getInitializeCommand(), true);
            logMessage(TAG, "Firmware update started");

            //get bootloader version
            sendBootloaderCommand(BootloaderCommands.getCommand(), true);

            //get bootloader version and read protection status
            sendBootloaderCommand(BootloaderCommands.getVersionReadProtectionCommand(), true);
            Thread.sleep(1000);

            //get product id
            sendBootloaderCommand(BootloaderCommands.getProductIdCommand(), true);

            logMessage(TAG, "Erasing memory");

            //erasing memory
            {
                byte checksum, erasePage, nPages, highbyte;
                int i, j;
                erasePage = 0;
                nPages = 10;

                // Batches 1 to 5 each erase 10 pages and report 20, 40, 60, 80 and 100 percent;
                // batch 6 drops nPages to 6 and sends no progress, giving pages 0 through 55 in
                // all.
                for(i = 1; i <= 6; i++) {
                    if(i > 5) {
                        nPages = (byte) (nPages - 4);
                    } else {
                        int maxPagesToErase = 5;
                        int currentIndex = i;
                        float erasePercentFloat = ((float)currentIndex / (float)maxPagesToErase) * 100f;
                        final int erasePercent = ((int)erasePercentFloat);

                        if (mUpdateHandler != null) {
                            final Bundle bundle = new Bundle();

                            bundle.putString("ProgressDescription", "Erasing sector");
                            bundle.putInt("ProgressPercentage", erasePercent);

                            final Message msg = mUpdateHandler.obtainMessage(1);
                            msg.setData(bundle);

                            mUpdateHandler.dispatchMessage(msg);
                        }
                    }

                    //Prepare payload
                    byte[] erasePayload = new byte[nPages*2];

                    //Insert nPages
                    final byte[] nPagesPayload = {(byte) ((nPages - 1) >> 8), (byte) (nPages - 1)};

                    // erasePage carries over between batches, so batch 2 lists pages 10 to 19; the
                    // checksum starts as the XOR of the count bytes {0, nPages - 1} and then XORs
                    // in every page byte.
                    for(j = 0, checksum = (byte) (nPagesPayload[0] ^ nPagesPayload[1]); j < erasePayload.length; j+=2, erasePage++) {
                        // Since erasePage stays between 0 and 55, the high byte is always 0 here.
                        highbyte = (byte) ((erasePage >> 8) & 0xFF);

                        //Insert "PageNumber" as two bytes
                        erasePayload[j] = highbyte;
                        erasePayload[j+1] = erasePage;

                        checksum ^= (erasePayload[j] ^ erasePayload[j+1]);
                    }

                    //Send erase command
                    sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart1(), true);
                    // Only the first part and the checksum part wait for a reply.
                    sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart2(nPagesPayload), false);
                    sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart3(erasePayload), false);
                    sendBootloaderCommand(BootloaderCommands.eraseMemorySectionsPart4(new byte[]{checksum}), true);
                }
            }

            logMessage(TAG, "Uploading firmware");

            mVerifyDataList.clear();
            // With a null mFileName nothing is uploaded, the verify list stays empty, and
            // verification reports success.
            final FileInputStream stream = mFileName != null ? new FileInputStream(mFileName) : null;
            if (stream != null) {
                //parse the hex file line by line
                final List<WritePayload> payloadList = new HexFile(stream).getPayloadList();

                // Contiguous data records are gathered into one 128-byte buffer, so eight 16-byte
                // lines starting at address A become one write at A, and a ninth line triggers a
                // send.
                int bufferLength = 128;
                long options, startAddress = 0L;
                final ByteBuffer buffer = ByteBuffer.allocate(bufferLength);
                int currentIndex = 0;
                int totalBytesWritten = 0;

                for (final WritePayload payload : payloadList) {
                    // The index is read before it is incremented, so progress runs from 0 up to (n
                    // - 1) / n * 100 and never reaches 100.
                    final float downloadPercentFloat = ((float) currentIndex++ / (float) payloadList.size()) * 100f;
                    final int downloadPercent = (int) (downloadPercentFloat);

                    if (mUpdateHandler != null) {
                        final Bundle bundle = new Bundle();

                        bundle.putString("ProgressDescription", "Writing");
                        bundle.putInt("ProgressPercentage", downloadPercent);

                        final Message msg = mUpdateHandler.obtainMessage(1);
                        msg.setData(bundle);

                        mUpdateHandler.dispatchMessage(msg);
                    }

                    options = payload.mType;

                    // Only records of type 0 are buffered; every other type is skipped.
                    if (options == 0) {
                        if (totalBytesWritten == 0) startAddress = payload.mAddress;

                        //determine if line should be added to existing buffer (it fits and follows on) or send existing buffer and add line
                        if (totalBytesWritten + payload.mPayload.length <= buffer.limit() && payload.mAddress == startAddress + totalBytesWritten) {
                            // A line is appended only if it still fits within the 128-byte limit
                            // and its address equals startAddress plus the bytes already buffered.
                            buffer.put(payload.mPayload, 0, payload.mPayload.length);
                            totalBytesWritten += payload.mPayload.length;
                        } else {
                            // The block already buffered is recorded for verification and sent
                            // before the new line begins a fresh block.
                            final byte[] bufferByteArray = Arrays.copyOf(buffer.array(), totalBytesWritten);
                            mVerifyDataList.add(new VerifyData(bufferByteArray.length, StringUtilities.getHexValueString(bufferByteArray), startAddress));

                            //send buffer
                            sendDownloadCommand(bufferByteArray, startAddress);

                            //clear buffer
                            final byte[] array = buffer.array();
                            // clear resets the position to 0, so the next put writes from the
                            // start of the buffer.
                            buffer.clear();
                            Arrays.fill(array, (byte) 0);
                            buffer.clear();

                            //add line to buffer
                            startAddress = payload.mAddress;
                            buffer.put(payload.mPayload, 0, payload.mPayload.length);
                            totalBytesWritten = payload.mPayload.length;
                        }
                    }
                }

                //send remaining buffer
                final byte[] lastBufferByteArray = new byte[totalBytesWritten];
                // Position is moved back to 0 so get copies the first totalBytesWritten bytes,
                // which is the last block still unsent.
                buffer.clear(); // reset position to 0;
                buffer.get(lastBufferByteArray,0,totalBytesWritten);

                sendDownloadCommand(lastBufferByteArray, startAddress);

                mVerifyDataList.add(new VerifyData(totalBytesWritten, StringUtilities.getHexValueString(lastBufferByteArray), startAddress));
            }

            logMessage(TAG, "Verifying update");

            int verifyPercent;

            // The first pass only sends the three read-back commands for each block, reporting
            // progress with the same percentage formula as the upload.
            for(int i = 0; i < mVerifyDataList.size(); i++) {
                final VerifyData verifyData = mVerifyDataList.get(i);

                final float verifyPercentFloat = ((float)i / (float)mVerifyDataList.size()) * 100f;
                verifyPercent = (int) (verifyPercentFloat);

                if (mUpdateHandler != null) {
                    final Bundle bundle = new Bundle();

                    bundle.putString("ProgressDescription", "Verifying");
                    bundle.putInt("ProgressPercentage", verifyPercent);

                    final Message msg = mUpdateHandler.obtainMessage(1);
                    msg.setData(bundle);

                    mUpdateHandler.dispatchMessage(msg);
                }

                sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart1(), true);
                sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart2(verifyData.mAddress), true);
                sendBootloaderCommand(BootloaderCommands.readSystemMemoryCommandPart3(verifyData.mLength), true);
            }

            boolean invalid = false;

            // Second pass: with brackets stripped, each block's read-back text must contain its
            // written text; a null on either side counts as empty.
            for (final VerifyData data : mVerifyDataList) {
                String readString = data.mReadString;
                String writeString = data.mWrittenString;

                if (readString == null)
                    readString = "";

                if (writeString == null)
                    writeString = "";

                // Both '[' and ']' become spaces and the ends are trimmed, so outer brackets do
                // not affect the substring check.
                readString = readString.replace('[', ' ');
                readString = readString.replace(']', ' ');
                readString = readString.trim();

                writeString = writeString.replace('[', ' ');
                writeString = writeString.replace(']', ' ');
                writeString = writeString.trim();

                // Because an empty written string is contained in any text, an entry whose written
                // string is null or empty always passes.
                if (!readString.contains(writeString)) {
                    invalid = true;
                    logMessage(TAG, "Verification failed");

                    final byte[] byteArrayOfArrays = StringUtilities.parseAddress(data.mAddress);

                    final StringBuilder stringBuilderArray = new StringBuilder();					// used to build string of byte decimals

                    // Each address byte is printed as a signed decimal, so 0x80 appears as -128.
                    for (final byte b : byteArrayOfArrays) {
                        final String s = b + "";
                        if (stringBuilderArray.length() > 0) {
                            stringBuilderArray.append(" ");
                        }
                        stringBuilderArray.append(s);
                    }

                    final String byteArrayAsString = stringBuilderArray.toString();						// byte values as String

                    logMessage(TAG, String.format(Locale.US, "Verifying for address = %1$s, expected checksum = %2$s, returned checksum = %3$s", byteArrayAsString, data.mWrittenString, data.mReadString));
                    // Only the first failing block is logged before the loop stops.
                    break;
                }
            }

            // On a failure, an Exception is thrown before the go command is sent.
            if (!invalid)
                logMessage(TAG, "Verified");
            else
                throw new Exception("Verification failed");

            logMessage(TAG, "Firmware updated successfully.");

            logMessage(TAG, "Exiting Bootloader");
            sendBootloaderCommand(BootloaderCommands.GoCommandPart1(), true);

            logMessage(TAG, "Starting ST20");
            // The start address is written big-endian, so 0x08000000 becomes 08 00 00 00, and the
            // fifth byte comes from Utilities.createChecksum.
            final long stBase = 0x08000000L;
            final byte[] goPayload = new byte[5];
            goPayload[0] = (byte) (stBase >> 24);
            goPayload[1] = (byte) (stBase >> 16);
            goPayload[2] = (byte) (stBase >> 8);
            goPayload[3] = (byte) stBase;
            goPayload[4] = Utilities.createChecksum(goPayload, 0);

            // This part expects a 1-byte reply.
            sendBootloaderCommand(new Command("Go - Part 2", goPayload, 1), true);

            // Reached only when every earlier command and the verification have succeeded.
            cleanUp();
        } catch (Throwable e) {
            // Any failure, checked or not, leaves unchanged even though the method declares no
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T has no effect at runtime, so the original throwable is
        // thrown; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
