/*
 * Describes one data item by protocol id and numeric id, with its name, byte length, scale factor
 * and whether its bytes are integer or ASCII. The constructor is private, so the static getSpn
 * lookup is the only way to get an instance. Callers pass a protocol id and an id and get a fresh
 * descriptor, or null when that pair is not in the table. They may then attach a decoded value
 * with setValue. Every field except value is final, so the descriptor part cannot change after
 * lookup.
 */
package com.evvivan.btaddon.utils;

import java.io.Serializable;

public class JBusDataSpn implements Serializable {
    /**
     * In the table, INT entries have a length of 1, 2 or 4 bytes, and the two ASCII entries have
     * 17 or 25 bytes.
     */
    public enum DATA_TYPE {
        INT, ASCII
    }

    private static final long serialVersionUID = 1435652433774429131L;
    private final int protocolId;
    private final int id;
    private final String name;
    private final int dataLength;
    private final DATA_TYPE dataType;
    /**
     * Scale factor copied from the table, for example 0.25 for id 12 under protocols 1–7; nothing
     * in this class applies it to value.
     */
    private final double resolution;
    /**
     * The only mutable field; it stays null until setValue is called. Each getSpn call builds a
     * new instance, so a value set on one result is not seen by another lookup.
     */
    private Object value;

    /**
     * Stores the arguments without checking them.
     */
    private JBusDataSpn(int protocolId, int id, String name, int dataLength, double resolution, DATA_TYPE dataType) {
        this.protocolId = protocolId;
        this.id = id;
        this.name = name;
        this.dataLength = dataLength;
        this.dataType = dataType;
        this.resolution = resolution;
    }

    /**
     * A two-level switch: the protocol id picks a group (1–7, 8/10/11/12, 9, or 0/15), then the id
     * picks an entry in that group's table. An unlisted protocol or an id missing from the group's
     * table returns null, so callers must check. For example, getSpn(13, 12) is null because
     * protocol 13 has no case, and getSpn(8, 12) is null because id 12 is listed only for
     * protocols 1–7.
     */
    public static JBusDataSpn getSpn(int protocolId, int id) {
        switch (protocolId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Protocols 1–7 share this table, and the result keeps the protocolId that was
                // passed. So getSpn(3, 13) yields protocolId 3, a 1-byte Vehicle Speed, and
                // resolution 1.0.
                switch (id) {
                    case 12:
                        return new JBusDataSpn(protocolId, 12, "Engine Speed", 2, 0.25, DATA_TYPE.INT);

                    case 13:
                        return new JBusDataSpn(protocolId, 13, "Vehicle Speed", 1, 1.0, DATA_TYPE.INT);
                    case 31:
                        return new JBusDataSpn(protocolId, 31, "Time Since Engine Start", 2, 1.0, DATA_TYPE.INT);
                    case 188:
                        return new JBusDataSpn(protocolId, 188, "Total Vehicle Distance", 4, 1.0, DATA_TYPE.INT);
                    case 189:
                        return new JBusDataSpn(protocolId, 189, "Total Engine Hours", 4, 1.0, DATA_TYPE.INT);

                    // Ids 65531–65534 appear in every group with resolution 1 and lengths 2, 4, 4
                    // and 1, so they resolve the same way under any listed protocol; only the
                    // protocol id differs.
                    case 65531:
                        return new JBusDataSpn(protocolId, 65531, "Run Time Since Engine Start", 2, 1.0,DATA_TYPE.INT);
                    case 65532:
                        return new JBusDataSpn(protocolId, 65532, "Total Engine Hours", 4, 1.0,DATA_TYPE.INT);
                    case 65533:
                        return new JBusDataSpn(protocolId, 65533, "Total Vehicle Distance", 4, 1.0,DATA_TYPE.INT);
                    case 65534:
                        return new JBusDataSpn(protocolId, 65534, "Wheel-Based Vehicle Speed", 1, 1.0,DATA_TYPE.INT);

                    default:
                        return null;
                }
            case 8:
            case 10:
            case 11:
            case 12:
                // Here two ids share one entry, and the result keeps the id that was asked for.
                // getSpn(8, 84) and getSpn(8, 192) both give a 2-byte Wheel-Based Vehicle Speed at
                // 0.00390625, but with ids 84 and 192.
                switch (id) {
                    case 84:
                    case 192:
                        return new JBusDataSpn(protocolId, id, "Wheel-Based Vehicle Speed", 2, 0.00390625, DATA_TYPE.INT);
                    case 96:
                    case 198:
                        return new JBusDataSpn(protocolId, id, "Fuel Level", 1, 0.4, DATA_TYPE.INT);
                    case 190:
                    case 199:
                        return new JBusDataSpn(protocolId, id, "Engine Speed", 2, 0.125, DATA_TYPE.INT);
                    case 235:
                    case 1193:
                        return new JBusDataSpn(protocolId, id, "Engine Operation Time Since Rebuild", 4, 1.0, DATA_TYPE.INT);
                    case 234:
                    case 3301:
                        return new JBusDataSpn(protocolId, id, "Time Since Engine Start", 2, 1.0, DATA_TYPE.INT);
                    case 245:
                    case 254:
                        return new JBusDataSpn(protocolId, id, "Total Vehicle Distance", 4, 0.125, DATA_TYPE.INT);
                    case 247:
                    case 202:
                        return new JBusDataSpn(protocolId, id, "Total Engine Hours", 4, 0.05, DATA_TYPE.INT);
                    case 205:
                    case 917:
                        return new JBusDataSpn(protocolId, id, "High Resolution Total Vehicle Distance", 4, 0.005, DATA_TYPE.INT);
                    case 237:
                    case 203:
                        // The only ASCII entry in this group; it is 25 bytes long.
                        return new JBusDataSpn(protocolId, id, "Vehicle Identification Number", 25, 1.0, DATA_TYPE.ASCII);
                    case 65531:
                        return new JBusDataSpn(protocolId, 65531, "Run Time Since Engine Start", 2, 1 ,DATA_TYPE.INT);
                    case 65532:
                        return new JBusDataSpn(protocolId, 65532, "Total Engine Hours", 4, 1 ,DATA_TYPE.INT);
                    case 65533:
                        return new JBusDataSpn(protocolId, 65533, "Total Vehicle Distance", 4, 1 ,DATA_TYPE.INT);
                    case 65534:
                        return new JBusDataSpn(protocolId, 65534, "Wheel-Based Vehicle Speed", 1, 1 ,DATA_TYPE.INT);
                    default:
                        return null;
                }
            // Protocol 9 gives its own resolutions to shared names. For example, Engine Speed is 2
            // bytes at 4 here, against 0.125 for protocols 8, 10, 11 and 12 and 0.25 for protocols
            // 1–7.
            case 9:
                switch (id) {
                    case 74:
                        return new JBusDataSpn(protocolId, 74, "Maximum Road Speed Limit", 1, 0.805, DATA_TYPE.INT);
                    case 84:
                    case 212:
                        return new JBusDataSpn(protocolId, id, "Road Speed", 1, 0.805, DATA_TYPE.INT);
                    case 96:
                    case 218:
                        return new JBusDataSpn(protocolId, id, "Fuel Level", 1, 0.5, DATA_TYPE.INT);
                    case 190:
                    case 219:
                        // The int literal 4 widens to a resolution of 4.0.
                        return new JBusDataSpn(protocolId, id, "Engine Speed", 2, 4, DATA_TYPE.INT);
                    case 245:
                    case 254:
                        return new JBusDataSpn(protocolId, id, "Total Vehicle Distance", 4, 0.161, DATA_TYPE.INT);
                    case 247:
                    case 222:
                        return new JBusDataSpn(protocolId, id, "Total Engine Hours", 4, 0.05, DATA_TYPE.INT);
                    case 237:
                    case 223:
                        // This entry is 17 bytes long, not the 25 used for protocols 8, 10, 11 and
                        // 12.
                        return new JBusDataSpn(protocolId, id, "Vehicle Identification Number", 17, 1.0, DATA_TYPE.ASCII);
                    case 65531:
                        return new JBusDataSpn(protocolId, 65531, "Run Time Since Engine Start", 2, 1 ,DATA_TYPE.INT);
                    case 65532:
                        return new JBusDataSpn(protocolId, 65532, "Total Engine Hours", 4, 1 ,DATA_TYPE.INT);
                    case 65533:
                        return new JBusDataSpn(protocolId, 65533, "Total Vehicle Distance", 4, 1 ,DATA_TYPE.INT);
                    case 65534:
                        return new JBusDataSpn(protocolId, 65534, "Wheel-Based Vehicle Speed", 1, 1 ,DATA_TYPE.INT);
                    default:
                        return null;
                }
            // Protocols 0 and 15 know only ids 65531–65534; every other id returns null.
            case 0:
            case 15:
                switch (id){
                    case 65531:
                        return new JBusDataSpn(protocolId, 65531, "Run Time Since Engine Start", 2, 1 ,DATA_TYPE.INT);
                    case 65532:
                        return new JBusDataSpn(protocolId, 65532, "Total Engine Hours", 4, 1 ,DATA_TYPE.INT);
                    case 65533:
                        return new JBusDataSpn(protocolId, 65533, "Total Vehicle Distance", 4, 1 ,DATA_TYPE.INT);
                    case 65534:
                        return new JBusDataSpn(protocolId, 65534, "Wheel-Based Vehicle Speed", 1, 1 ,DATA_TYPE.INT);
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    public int getDataLength() {
        return dataLength;
    }

    public DATA_TYPE getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public double getResolution() {
        return resolution;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Accepts any object, including null, without checking it against dataType or dataLength.
     * Serializing the instance succeeds only if the stored value is null or itself serializable.
     */
    public void setValue(Object object) {
        value = object;
    }

    @Override
    public String toString() {
        // Includes value, which prints as null until setValue has been called.
        return "JBusDataSpn{" +
                "protocolId=" + protocolId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", dataLength=" + dataLength +
                ", dataType=" + dataType +
                ", resolution=" + resolution +
                ", value=" + value +
                '}';
    }
}
