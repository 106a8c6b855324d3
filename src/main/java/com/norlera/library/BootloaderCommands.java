package com.norlera.library;

import com.norlera.library.infrastructure.communication.ftdi.update.Command;

/**
 * This class is intended to encapsulate the sequence of commands necessary to perform a successful DFU Process
 * (the ST20's STM32 USART bootloader: a command is its code followed by the code's complement)
 */

public abstract class BootloaderCommands {

    public static Command getInitializeCommand() {
        return new Command("Initializer", new byte[]{0x7F}, 1);
    }

    /**
     * @return the command
     */
    public static Command getCommand() {
        return new Command("Get", new byte[]{0x00, (byte) 0xFF}, 15);
    }

    /**
     * @return the command
     */
    public static Command getVersionReadProtectionCommand() {
        return new Command("Version and Read Protection", new byte[]{0x01, (byte) 0xFE}, 5);
    }

    /**
     * @return the command instance
     */
    public static Command getProductIdCommand() {
        return new Command("Product Id", new byte[]{0x02, (byte) 0xFD}, 5);
    }

    /**
     * Response: ACK
     * @return the command
     */
    public static Command readSystemMemoryCommandPart1() {
        return new Command("Read System Memory Part 1", new byte[]{0x11, (byte) 0xEE}, 1);
    }

    /**
     * Part 2. Address
     * Response: ACK
     * @param address the memory address to generate the command
     * @return the command
     */
    public static Command readSystemMemoryCommandPart2(long address) {
        byte[] addressBytes = StringUtilities.parseAddress(address);
        return new Command("Read System Memory Part 2", addressBytes, 1);
    }

    /**
     * N (1 byte) + its complement
     * @param size the number of bytes to read
     * @return the command
     */
    public static Command readSystemMemoryCommandPart3(int size) {
        byte[] commandBytes = new byte[2];
        commandBytes[0] = (byte) size;
        commandBytes[1] = (byte) ~commandBytes[0];
        return new Command("Read System Memory Part 3", commandBytes, size + 2);
    }

    /**
     * Sends a command to erase the memory sections
     * Response: ACK
     * @return the command
     */
    public static Command eraseMemorySectionsPart1() {
        return new Command("Erase Memory Part 1",
                new byte[]{0x44, (byte) 0xBB}, 1);
    }

    /**
     * Sends the number of memory sections to erase
     * @param secNumb the sector numbers to be erased
     * @return the command
     */
    public static Command eraseMemorySectionsPart2(byte[] secNumb) {
        return new Command("Erase Memory Part 2", secNumb, 0);
    }

    /**
     * k1 k2 ... kN+1
     * @param secNumb the sector numbers to erase
     * @return the command
     */
    public static Command eraseMemorySectionsPart3(byte[] secNumb) {
        return new Command("Erase Memory Part 3", secNumb, 0);
    }

    /**
     * Checksum
     * @param checksum the checksum value
     * @return the command
     */
    public static Command eraseMemorySectionsPart4(byte[] checksum) {
        return new Command("Erase Memory Part 4", checksum, 1);
    }

    /**
     * @return the command
     */
    public static Command downloadCommandPart1() {
        return new Command("Download file Part 1", new byte[]{0x31, (byte) 0xCE}, 1);
    }

    /**
     * Request ADDR3 ADD2 ADD1 ADD0
     * @param address the address to generate the command from
     * @return the command instance
     */
    public static Command downloadCommandPart2(long address) {
        byte[]commandBytes = StringUtilities.parseAddress(address);
        return new Command("Download - Part 2", commandBytes, 1);
    }

    /**
     * Request
     * N (data length - 1)
     * @param downloadData the data whose length is sent
     * @return the command instance
     */
    public static Command downloadCommandPart3(byte[] downloadData){
        byte[]commandBytes = new byte[1];
        commandBytes[0] = (byte)(downloadData.length - 1);
        return new Command("Download - Part 3", commandBytes, 0);
    }

    /**
     * Stand for Data. Should be sent after command 3
     * @param downloadData the data to be sent to the device
     * @return the command instance
     */
    public static Command downloadCommandPart4(byte[] downloadData){
        return new Command("Download - Part 4", downloadData, 0);
    }

    /**
     * @param checkSum the checksum calculated from the download data that have been sent over
     * @return the command instance
     */
    public static Command downloadCommandPart5(byte checkSum){
        byte[]commandBytes = new byte[]{checkSum};
        return new Command("Download - Part 5", commandBytes, 1);
    }

    /**
     * @return Command instance
     */
    public static Command GoCommandPart1(){
        return new Command("Go - Part 1", new byte[]{0x21, (byte) 0xDE}, 1);
    }

    /**
     * Address + Checksum
     * Part 2.  Send target address to Go when you want to start from the location you define.
     * @return the command
     */
    public static Command GoCommandPart2(){
        byte[] commandBytes = new byte[5];
        commandBytes[0] = (byte) 8L;
        commandBytes[1] = (byte) 2048L;
        commandBytes[2] = (byte) 524288L;
        commandBytes[3] = (byte) 134217728L;
        commandBytes[4] = Utilities.createChecksum(commandBytes);
        return new Command("Go - Part 2", commandBytes, 1);
    }
}
