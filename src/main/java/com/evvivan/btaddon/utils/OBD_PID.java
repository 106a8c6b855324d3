/*
 * Defines one enum constant per diagnostic parameter code from 0x00 to 0x63, and pairs each raw
 * code with a PidProperties descriptor. The descriptor holds a display name, a description and
 * zero or more value entries, each with an optional label, a minimum, a maximum and a unit string.
 * Each constant's constructor stores the code and calls a private static switch-based factory that
 * fills the descriptor, so every descriptor exists as soon as the enum class is initialized.
 * Callers read the code through getCommandId and the shared descriptor through getPidProperties,
 * and toString joins the constant name with the code.
 */
package com.evvivan.btaddon.utils;

/**
 * Constants are declared in ascending code order with no gaps from 0x00 to 0x63, so for every
 * constant ordinal() equals getCommandId() and values() returns them sorted by code. Inserting a
 * constant out of sequence or skipping a code breaks that equality.
 */
public enum OBD_PID {
    /**
     * SUPPORTED1, SUPPORTED2, SUPPORTED3 and SUPPORTED4 sit at 0x00, 0x20, 0x40 and 0x60, the
     * first code of each block of 32. Their descriptors carry no value entries, and the
     * description text names the range that follows, such as "[21 - 40]" for 0x20.
     */
    SUPPORTED1(0x00),
    DTC_STATUS(0x01),
    DTC_FREEZE(0x02),
    FUEL_SYSTEM(0x03),
    ENGINE_LOAD(0x04),
    COOLANT_TEMP(0x05),
    BANK1_STFT(0x06),
    BANK1_LTFT(0x07),
    BANK2_STFT(0x08),
    BANK2_LTFT(0x09),
    FUEL_PRESSURE(0x0A),
    INTAKE_PRESSURE(0x0B),
    /**
     * Worked example: ENGINE_RPM holds 0x0C, so getCommandId returns 12 and toString gives
     * "ENGINE_RPM Id : 12".
     */
    ENGINE_RPM(0x0C),
    VEHICLE_SPEED(0x0D),
    TIMING_ADV(0x0E),
    INTAKE_TEMP(0x0F),
    MAF_RATE(0x10),
    THROTTLE_POSITION(0x11),
    COMMANDED_AIRSTATUS(0x12), //second air status ..
    OXYGEN_SENSORS_PRESENT(0x13),
    /**
     * O2_SEN_B1S1 through O2_SEN_B2S4 (0x14 to 0x1b) get descriptors named "Oxygen Sensor 1"
     * through "Oxygen Sensor 8" in code order. Each holds a voltage entry followed by a short term
     * fuel trim entry.
     */
    O2_SEN_B1S1(0x14),
    O2_SEN_B1S2(0x15),
    O2_SEN_B1S3(0x16),
    O2_SEN_B1S4(0x17),
    O2_SEN_B2S1(0x18),
    O2_SEN_B2S2(0x19),
    O2_SEN_B2S3(0x1a),
    O2_SEN_B2S4(0x1b),
    OBD_STANDARDS_VEHICLE(0x1c),
    /**
     * OXYGEN_SENSORS_PRESENT1 (0x1d) shares the display name "Oxygen sensors present" with
     * OXYGEN_SENSORS_PRESENT (0x13). Only the description ("in 4 banks" versus "in 2 banks") and
     * the code tell them apart.
     */
    OXYGEN_SENSORS_PRESENT1(0x1d),
    AUXILIARY_INPUTSTATES(0x1e),
    ENGINE_RUN_TIME(0x1f),
    SUPPORTED2(0x20),
    MIL_DIST(0x21),
    FUEL_PRESR_VACUUM(0x22),
    FUEL_PRESR_DIESEL(0x23),
    /**
     * The O2S*_WR_VOLTAGE group (0x24 to 0x2b) and the O2S*_WR_CURRENT group (0x34 to 0x3b) reuse
     * the names and descriptions "Oxygen Sensor 1" to "8" already given to 0x14 to 0x1b. So name
     * and description alone cannot say which of the three groups a descriptor came from. Only the
     * code and the second entry differ: 0 to 8 V voltage here, -128 to 128 mA current there.
     */
    O2S1_WR_VOLTAGE(0x24),
    O2S2_WR_VOLTAGE(0x25),
    O2S3_WR_VOLTAGE(0x26),
    O2S4_WR_VOLTAGE(0x27),
    O2S5_WR_VOLTAGE(0x28),
    O2S6_WR_VOLTAGE(0x29),
    O2S7_WR_VOLTAGE(0x2a),
    O2S8_WR_VOLTAGE(0x2b),
    EGR_COMMANDED(0x2c),
    EGR_ERROR(0x2d),
    CMD_EVAPRT_PURGE(0x2e),
    FUEL_LEVEL_INPUT(0x2f),
    ENGINE_CYCLES(0x30),
    MIL_CLEAR_DIST(0x31),
    SYS_VAPOR_PRESR(0x32),
    BARO_PRESSURE(0x33),
    O2S1_WR_CURRENT(0x34),
    O2S2_WR_CURRENT(0x35),
    O2S3_WR_CURRENT(0x36),
    O2S4_WR_CURRENT(0x37),
    O2S5_WR_CURRENT(0x38),
    O2S6_WR_CURRENT(0x39),
    O2S7_WR_CURRENT(0x3a),
    O2S8_WR_CURRENT(0x3b),
    CAT_TEMP_B1S1(0x3c),
    CAT_TEMP_B2S1(0x3d),
    CAT_TEMP_B1S2(0x3e),
    CAT_TEMP_B2S2(0x3f),
    SUPPORTED3(0x40),
    MONITOR_STATUS_CYCLE(0x41),
    CTRL_MODULE_VTG(0x42),
    ABS_LOADVALUE(0x43),
    CMD_EQUIRATIO(0x44),
    REL_THRO_POS(0x45),
    AMB_AIR_TEMP(0x46),
    ABS_THRO_B(0x47),
    ABS_THRO_C(0x48),
    ACC_PEDAL_D(0x49),
    ACC_PEDAL_E(0x4a),
    ACC_PEDAL_F(0x4b),
    CMD_THRTL_ACTUATOR(0x4c),
    MIL_TIME(0x4d),
    MIL_CLEAR_TIME(0x4e),
    MAX_EQUIRATIO(0x4f),
    AIR_FLOW_MAX_SENSOR(0x50),
    FUEL_TYPE(0x51),
    ETHANOL_FUEL_PERCENT(0x52),
    ABSOLUTE_EVAP_VAPOR_PRESSURE(0x53),
    EVAP_VAPOR_PRESSURE(0x54),
    O2_SEC_SEN_ST_B1B3(0x55),
    O2_SEC_SEN_LT_B1B3(0x56),
    O2_SEC_SEN_ST_B2B4(0x57),
    O2_SEC_SEN_LT_B2B4(0x58),
    FUEL_RAIL_PRESSURE(0x59),
    ACCEL_PEDAL_POSITION_REL(0x5A),
    HYBRID_BATTERY_LIFE_PER(0x5B),
    ENGINE_OIL_TEMP(0x5C),
    FUEL_INJECTION_TIMING(0x5D),
    ENGINE_FUEL_RATE(0x5E),
    EMISSION_REQUIREMNT_BIT(0x5F),
    /**
     * SUPPORTED4 is followed by three constants, 0x61 to 0x63, and the constant list ends there.
     */
    SUPPORTED4(0x60),
    DEMAND_ENGINE_TORQUE(0x61),
    ACTUAL_ENGINE_TORQUE(0x62),
    /**
     * The semicolon ends the constant list. A constant added after this needs a matching case in
     * getPidProperties(int), or its descriptor is returned with nothing set.
     */
    ENGINE_REFERENCE_TORQUE(0x63);


    /**
     * Raw parameter code passed to the constructor. It is kept as an int and returned unchanged by
     * getCommandId.
     */
    private final int hexVal;
    /**
     * Built once per constant during enum class initialization and never reassigned. The same
     * PidProperties instance is handed to every caller of getPidProperties(), so a change made
     * through its setters is seen by every later reader of that constant.
     */
    private final PidProperties pidProperties;

    /**
     * Returns the stored reference rather than building a new descriptor. The private static
     * overload of the same name takes an int code and constructs a fresh object on every call; the
     * parameter list is what separates the two.
     */
    public PidProperties getPidProperties() {
        return pidProperties;
    }

    /**
     * Factory called from the constructor. It creates an empty PidProperties, and the switch on
     * the code sets its name and description and appends value entries in order. It is static and
     * reads no static field, which matters because it runs while the enum constants are still
     * being created. A static field of OBD_PID read here would still hold its default (null or
     * zero). Every current code from 0x00 to 0x63 has a case.
     */
    private static PidProperties getPidProperties(int hexVal) {
        PidProperties pidProperties = new PidProperties();
        // Holds each value entry before it is appended. Each assignment creates a new
        // ValueProperties object, so reusing the variable never makes two entries share one
        // object.
        PidProperties.ValueProperties vp;

        // Case labels are hex int literals matching the constant codes. Letter case in hex digits
        // does not change the value, so the case 0x5a matches ACCEL_PEDAL_POSITION_REL declared as
        // 0x5A.
        switch (hexVal) {
            // Cases that only set a name and description, like this one, leave the descriptor with
            // no value entries. This applies to 0x00, 0x02, 0x03, 0x12, 0x13, 0x1c, 0x1d, 0x1e,
            // 0x20, 0x40, 0x41, 0x5f and 0x60, so code reading the entries of these constants
            // finds none.
            case 0x00:
                pidProperties.setName("PIDs supported");
                pidProperties.setDesc("PIDs supported [01 - 20]");
                break;
            case 0x01:
                pidProperties.setName("Monitor Status");
                // Name and description differ here, the description spelling out what the short
                // name covers. In many other cases the two strings are identical.
                pidProperties.setDesc("Monitor status since DTCs cleared. (Includes malfunction indicator lamp (MIL) status and number of DTCs.)");
                // The four-argument ValueProperties constructor takes a label first; the
                // three-argument form used in most single-entry cases passes no label. Entries go
                // in the order added, MIL status first and DTC count second, so position as well
                // as label separates them.
                pidProperties.addValueProperties(new PidProperties.ValueProperties("MIL Status", 0d, 1d, ""));
                // The upper bound is Integer.MAX_VALUE, 2147483647, widened from int. This entry
                // has no cap within int range, unlike the other fixed bounds in this switch.
                pidProperties.addValueProperties(new PidProperties.ValueProperties("DTC Count", 0d, Integer.MAX_VALUE, ""));
                break;
            case 0x02:
                pidProperties.setName("Freeze DTC");
                pidProperties.setDesc("Freeze DTC");
                break;
            case 0x03:
                pidProperties.setName("Fuel system status");
                pidProperties.setDesc("Fuel system status");
                break;
            case 0x04:
                pidProperties.setName("Calculated engine load");
                pidProperties.setDesc("Calculated engine load");
                // Single unlabelled entry with a 0 to 100 range and unit "%".
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x05:
                pidProperties.setName("Engine coolant temperature");
                pidProperties.setDesc("Engine coolant temperature");
                // Range -40 to 215 spans 255 units. The same bounds are used for intake air (0x0f)
                // and ambient air (0x46), while engine oil (0x5c) stops at 210.
                vp = new PidProperties.ValueProperties(-40d, 215d, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x06:
                pidProperties.setName("Short term fuel trim—Bank 1");
                pidProperties.setDesc("Short term fuel trim—Bank 1");
                // Signed range -100 to 99.2 percent. It is shared by the four fuel trim codes 0x06
                // to 0x09, by EGR error (0x2d), by the secondary trims 0x55 to 0x58, and by the
                // second entry of each code 0x14 to 0x1b.
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x07:
                pidProperties.setName("Long term fuel trim—Bank 1");
                pidProperties.setDesc("Long term fuel trim—Bank 1");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x08:
                pidProperties.setName("Short term fuel trim—Bank 2");
                pidProperties.setDesc("Short term fuel trim—Bank 2");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x09:
                pidProperties.setName("Long term fuel trim—Bank 2");
                pidProperties.setDesc("Long term fuel trim—Bank 2");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0a:
                pidProperties.setName("Fuel pressure");
                pidProperties.setDesc("Fuel pressure");
                // Maximum computed as 255d * 3 = 765 kPa; the d suffix makes the product a double.
                vp = new PidProperties.ValueProperties(0d, 255d * 3, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0b:
                pidProperties.setName("Intake manifold absolute pressure");
                pidProperties.setDesc("Intake manifold absolute pressure");
                // Range 0 to 255 kPa, the same bounds used later for barometric pressure (0x33).
                vp = new PidProperties.ValueProperties(0d, 255d, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0c:
                pidProperties.setName("Engine RPM");
                pidProperties.setDesc("Engine RPM");
                // Maximum 16383.75 equals 65535 / 4.
                vp = new PidProperties.ValueProperties(0d, 16383.75d, "rpm");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0d:
                pidProperties.setName("Vehicle speed");
                pidProperties.setDesc("Vehicle speed");
                // Range 0 to 255 with unit "km/h".
                vp = new PidProperties.ValueProperties(0d, 255d, "km/h");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0e:
                pidProperties.setName("Timing advance");
                pidProperties.setDesc("Timing advance");
                // Lower bound -64 plus a span of 127.5 gives the upper bound 63.5.
                vp = new PidProperties.ValueProperties(-64d, 63.5d, "°");
                pidProperties.addValueProperties(vp);
                break;
            case 0x0f:
                pidProperties.setName("Intake air temperature");
                pidProperties.setDesc("Intake air temperature");
                vp = new PidProperties.ValueProperties(-40d, 215d, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x10:
                pidProperties.setName("MAF air flow rate");
                pidProperties.setDesc("MAF air flow rate");
                // Maximum 655.35 equals 65535 / 100.
                vp = new PidProperties.ValueProperties(0d, 655.35d, "gm/sec");
                pidProperties.addValueProperties(vp);
                break;
            case 0x11:
                pidProperties.setName("Throttle position");
                pidProperties.setDesc("Throttle position");
                // The 0 to 100 "%" entry recurs in 0x04, 0x11, 0x2c, 0x2e, 0x2f, 0x45, 0x47 to
                // 0x4c, 0x52, 0x5a and 0x5b. Changing that range means editing each of those cases
                // separately, since no shared instance is used.
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x12:
                pidProperties.setName("Commanded secondary air status");
                pidProperties.setDesc("Commanded secondary air status");
                break;
            case 0x13:
                pidProperties.setName("Oxygen sensors present");
                pidProperties.setDesc("Oxygen sensors present (in 2 banks)");
                break;
            case 0x14:
                pidProperties.setName("Oxygen Sensor 1");
                pidProperties.setDesc("Oxygen Sensor 1");
                // Two labelled entries added in order: voltage 0 to 1.275 V (255 / 200), then
                // short term fuel trim. The same pair repeats for every code 0x14 to 0x1b, and
                // only the sensor number in the name changes.
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x15:
                pidProperties.setName("Oxygen Sensor 2");
                pidProperties.setDesc("Oxygen Sensor 2");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x16:
                pidProperties.setName("Oxygen Sensor 3");
                pidProperties.setDesc("Oxygen Sensor 3");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x17:
                pidProperties.setName("Oxygen Sensor 4");
                pidProperties.setDesc("Oxygen Sensor 4");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x18:
                pidProperties.setName("Oxygen Sensor 5");
                pidProperties.setDesc("Oxygen Sensor 5");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x19:
                pidProperties.setName("Oxygen Sensor 6");
                pidProperties.setDesc("Oxygen Sensor 6");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x1a:
                pidProperties.setName("Oxygen Sensor 7");
                pidProperties.setDesc("Oxygen Sensor 7");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x1b:
                pidProperties.setName("Oxygen Sensor 8");
                pidProperties.setDesc("Oxygen Sensor 8");
                vp = new PidProperties.ValueProperties("Voltage", 0d, 1.275d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Short term fuel trim", -100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x1c:
                pidProperties.setName("OBD standard");
                pidProperties.setDesc("OBD standards this vehicle conforms to");
                break;
            case 0x1d:
                pidProperties.setName("Oxygen sensors present");
                pidProperties.setDesc("Oxygen sensors present (in 4 banks)");
                break;
            case 0x1e:
                pidProperties.setName("Auxiliary input status");
                pidProperties.setDesc("Auxiliary input status");
                break;
            case 0x1f:
                pidProperties.setName("Run time since engine start");
                pidProperties.setDesc("Run time since engine start");
                // 0xffff is the int 65535, passed as the maximum. The same bound is used for
                // distance with MIL on (0x21) and distance since codes cleared (0x31).
                vp = new PidProperties.ValueProperties(0d, 0xffff, "sec");
                pidProperties.addValueProperties(vp);
                break;
            case 0x20:
                pidProperties.setName("PIDs supported");
                pidProperties.setDesc("PIDs supported [21 - 40]");
                break;
            case 0x21:
                pidProperties.setName("Distance traveled with MIL on");
                // The description spells out the MIL abbreviation used in the name.
                pidProperties.setDesc("Distance traveled with malfunction indicator lamp (MIL) ON");
                vp = new PidProperties.ValueProperties(0d, 0xffff, "km");
                pidProperties.addValueProperties(vp);
                break;
            case 0x22:
                pidProperties.setName("Fuel Rail Pressure");
                pidProperties.setDesc("Fuel Rail Pressure (relative to manifold vacuum)");
                // Maximum 5177.265 equals 65535 × 0.079.
                vp = new PidProperties.ValueProperties(0d, 5177.265d, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x23:
                pidProperties.setName("Fuel Rail Gauge Pressure");
                pidProperties.setDesc("Fuel Rail Gauge Pressure (diesel, or gasoline direct injection)");
                // 10d * 0xffff = 655350 kPa, computed in double because 10d is a double. Fuel rail
                // absolute pressure (0x59) reuses this bound.
                vp = new PidProperties.ValueProperties(0d, 10d * 0xffff, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x24:
                pidProperties.setName("Oxygen Sensor 1");
                pidProperties.setDesc("Oxygen Sensor 1");
                // The ratio entry, 0 to 2 with an empty unit string, is added first and the
                // voltage entry second. The same order holds for 0x24 to 0x2b.
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x25:
                pidProperties.setName("Oxygen Sensor 2");
                pidProperties.setDesc("Oxygen Sensor 2");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x26:
                pidProperties.setName("Oxygen Sensor 3");
                pidProperties.setDesc("Oxygen Sensor 3");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x27:
                pidProperties.setName("Oxygen Sensor 4");
                pidProperties.setDesc("Oxygen Sensor 4");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x28:
                pidProperties.setName("Oxygen Sensor 5");
                pidProperties.setDesc("Oxygen Sensor 5");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x29:
                pidProperties.setName("Oxygen Sensor 6");
                pidProperties.setDesc("Oxygen Sensor 6");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2a:
                pidProperties.setName("Oxygen Sensor 7");
                pidProperties.setDesc("Oxygen Sensor 7");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2b:
                pidProperties.setName("Oxygen Sensor 8");
                pidProperties.setDesc("Oxygen Sensor 8");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Voltage", 0d, 8d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2c:
                pidProperties.setName("Commanded EGR");
                pidProperties.setDesc("Commanded Exhaust gas recirculation");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2d:
                pidProperties.setName("EGR Error");
                pidProperties.setDesc("Exhaust gas recirculation Error");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2e:
                pidProperties.setName("Commanded evaporative purge");
                pidProperties.setDesc("Commanded evaporative purge");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x2f:
                pidProperties.setName("Fuel Tank Level Input");
                pidProperties.setDesc("Fuel Tank Level Input");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x30:
                pidProperties.setName("Warm-ups since codes cleared");
                pidProperties.setDesc("Warm-ups since codes cleared");
                // Empty unit string for a plain count from 0 to 255.
                vp = new PidProperties.ValueProperties(0d, 255d, "");
                pidProperties.addValueProperties(vp);
                break;
            case 0x31:
                pidProperties.setName("Distance traveled since codes cleared");
                pidProperties.setDesc("Distance traveled since codes cleared");
                vp = new PidProperties.ValueProperties(0d, 0xffff, "km");
                pidProperties.addValueProperties(vp);
                break;
            case 0x32:
                pidProperties.setName("Evap. System Vapor Pressure");
                pidProperties.setDesc("Evap. System Vapor Pressure");
                // 8192d - 0.25d = 8191.75, giving a range of -8192 to 8191.75.
                vp = new PidProperties.ValueProperties(-8192d, 8192d - 0.25d, "pa");
                pidProperties.addValueProperties(vp);
                break;

            case 0x33:
                pidProperties.setName("Absolute Barometric Pressure");
                pidProperties.setDesc("Absolute Barometric Pressure");
                vp = new PidProperties.ValueProperties(0d, 255d, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x34:
                pidProperties.setName("Oxygen Sensor 1");
                pidProperties.setDesc("Oxygen Sensor 1");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                // The current entry, -128 to 128 mA, follows the ratio entry for each code 0x34 to
                // 0x3b.
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x35:
                pidProperties.setName("Oxygen Sensor 2");
                pidProperties.setDesc("Oxygen Sensor 2");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x36:
                pidProperties.setName("Oxygen Sensor 3");
                pidProperties.setDesc("Oxygen Sensor 3");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x37:
                pidProperties.setName("Oxygen Sensor 4");
                pidProperties.setDesc("Oxygen Sensor 4");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x38:
                pidProperties.setName("Oxygen Sensor 5");
                pidProperties.setDesc("Oxygen Sensor 5");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x39:
                pidProperties.setName("Oxygen Sensor 6");
                pidProperties.setDesc("Oxygen Sensor 6");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3a:
                pidProperties.setName("Oxygen Sensor 7");
                pidProperties.setDesc("Oxygen Sensor 7");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3b:
                pidProperties.setName("Oxygen Sensor 8");
                pidProperties.setDesc("Oxygen Sensor 8");
                vp = new PidProperties.ValueProperties("Fuel–Air Equivalence Ratio", 0d, 2d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Current", -128d, 128d, "mA");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3c:
                pidProperties.setName("Catalyst Temperature: Bank 1, Sensor 1");
                pidProperties.setDesc("Catalyst Temperature: Bank 1, Sensor 1");
                // 6513.5 equals 65535 / 10 - 40. The four catalyst temperature cases 0x3c to 0x3f
                // share the range -40 to 6513.5 ℃.
                vp = new PidProperties.ValueProperties(-40d, 6513.5, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3d:
                pidProperties.setName("Catalyst Temperature: Bank 2, Sensor 1");
                pidProperties.setDesc("Catalyst Temperature: Bank 2, Sensor 1");
                vp = new PidProperties.ValueProperties(-40d, 6513.5, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3e:
                pidProperties.setName("Catalyst Temperature: Bank 1, Sensor 2");
                pidProperties.setDesc("Catalyst Temperature: Bank 1, Sensor 2");
                vp = new PidProperties.ValueProperties(-40d, 6513.5, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x3f:
                pidProperties.setName("Catalyst Temperature: Bank 2, Sensor 2");
                pidProperties.setDesc("Catalyst Temperature: Bank 2, Sensor 2");
                vp = new PidProperties.ValueProperties(-40d, 6513.5, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x40:
                pidProperties.setName("PIDs supported");
                pidProperties.setDesc("PIDs supported [41 - 60]");
                break;
            case 0x41:
                pidProperties.setName("Monitor status this drive cycle");
                pidProperties.setDesc("Monitor status this drive cycle");
                break;
            case 0x42:
                pidProperties.setName("Control module voltage");
                pidProperties.setDesc("Control module voltage");
                // Maximum 65.535 equals 65535 / 1000.
                vp = new PidProperties.ValueProperties(0d, 65.535d, "V");
                pidProperties.addValueProperties(vp);
                break;
            case 0x43:
                pidProperties.setName("Absolute load value");
                pidProperties.setDesc("Absolute load value");
                // 257d * 100d = 25700 percent as the maximum.
                vp = new PidProperties.ValueProperties(0d, 257d * 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x44:
                pidProperties.setName("Fuel–Air commanded equivalence ratio");
                pidProperties.setDesc("Fuel–Air commanded equivalence ratio");
                // Same 0 to 2 range as the ratio entries of 0x24 to 0x3b, but added through the
                // unlabelled constructor.
                vp = new PidProperties.ValueProperties(0d, 2d, "");
                pidProperties.addValueProperties(vp);
                break;
            case 0x45:
                pidProperties.setName("Relative throttle position");
                pidProperties.setDesc("Relative throttle position");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x46:
                pidProperties.setName("Ambient air temperature");
                pidProperties.setDesc("Ambient air temperature");
                vp = new PidProperties.ValueProperties(-40d, 215d, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x47:
                pidProperties.setName("Absolute throttle position B");
                pidProperties.setDesc("Absolute throttle position B");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x48:
                pidProperties.setName("Absolute throttle position C");
                pidProperties.setDesc("Absolute throttle position C");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x49:
                pidProperties.setName("Absolute throttle position D");
                pidProperties.setDesc("Absolute throttle position D");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4a:
                pidProperties.setName("Absolute throttle position E");
                pidProperties.setDesc("Absolute throttle position E");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4b:
                pidProperties.setName("Absolute throttle position F");
                pidProperties.setDesc("Absolute throttle position F");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4c:
                pidProperties.setName("Commanded throttle actuator");
                pidProperties.setDesc("Commanded throttle actuator");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4d:
                pidProperties.setName("Time run with MIL on");
                pidProperties.setDesc("Time run with MIL on");
                // Maximum 65535 minutes, the same bound used for time since codes cleared (0x4e).
                vp = new PidProperties.ValueProperties(0d, 65535d, "min");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4e:
                pidProperties.setName("Time since trouble codes cleared");
                pidProperties.setDesc("Time since trouble codes cleared");
                vp = new PidProperties.ValueProperties(0d, 65535d, "min");
                pidProperties.addValueProperties(vp);
                break;
            case 0x4f:
                pidProperties.setName("Info");
                pidProperties.setDesc("Info regarding fuel-air ratio, oxygen sensors");
                // Four labelled entries in fixed order. The first three stop at 255, and the last
                // at 2550 (255 × 10) kPa.
                vp = new PidProperties.ValueProperties("Fuel–Air equivalence ratio", 0d, 255d, "");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Oxygen sensor voltage", 0d, 255d, "V");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Oxygen sensor current", 0d, 255d, "mA");
                pidProperties.addValueProperties(vp);
                vp = new PidProperties.ValueProperties("Intake manifold absolute pressure", 0d, 2550d, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x50:
                pidProperties.setName("Maximum value for air flow rate from mass air flow sensor");
                pidProperties.setDesc("Maximum value for air flow rate from mass air flow sensor");
                // 255d * 10 = 2550 g/s.
                vp = new PidProperties.ValueProperties(0d, 255d * 10, "g/s");
                pidProperties.addValueProperties(vp);
                break;
            case 0x51:
                pidProperties.setName("Fuel Type");
                pidProperties.setDesc("Fuel Type");
                // Fuel type is kept as a plain 0 to 255 number with an empty unit. No
                // number-to-text mapping is made in this switch.
                vp = new PidProperties.ValueProperties(0d, 255d, "");
                pidProperties.addValueProperties(vp);
                break;
            case 0x52:
                pidProperties.setName("Ethanol fuel %");
                pidProperties.setDesc("Ethanol fuel %");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x53:
                pidProperties.setName("Absolute Evap system Vapor Pressure");
                pidProperties.setDesc("Absolute Evap system Vapor Pressure");
                // Maximum 327.675 equals 65535 / 200.
                vp = new PidProperties.ValueProperties(0d, 327.675d, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x54:
                pidProperties.setName("Evap system vapor pressure");
                pidProperties.setDesc("Evap system vapor pressure");
                vp = new PidProperties.ValueProperties(-32767d, 32768d, "Pa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x55:
                pidProperties.setName("Short term secondary oxygen sensor trim, A: bank 1, B: bank 3");
                pidProperties.setDesc("Short term secondary oxygen sensor trim, A: bank 1, B: bank 3");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x56:
                pidProperties.setName("Long term secondary oxygen sensor trim, A: bank 1, B: bank 3");
                pidProperties.setDesc("Long term secondary oxygen sensor trim, A: bank 1, B: bank 3");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x57:
                pidProperties.setName("Short term secondary oxygen sensor trim, A: bank 2, B: bank 4");
                pidProperties.setDesc("Short term secondary oxygen sensor trim, A: bank 2, B: bank 4");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x58:
                pidProperties.setName("Long term secondary oxygen sensor trim, A: bank 2, B: bank 4");
                pidProperties.setDesc("Long term secondary oxygen sensor trim, A: bank 2, B: bank 4");
                vp = new PidProperties.ValueProperties(-100d, 99.2d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x59:
                pidProperties.setName("Fuel rail absolute pressure");
                pidProperties.setDesc("Fuel rail absolute pressure");
                // Same bound as 0x23: 10d * 0xffff = 655350 kPa.
                vp = new PidProperties.ValueProperties(0d, 10d * 0xffff, "kPa");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5a:
                pidProperties.setName("Relative accelerator pedal position");
                pidProperties.setDesc("Relative accelerator pedal position");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5b:
                pidProperties.setName("Hybrid battery pack remaining life");
                pidProperties.setDesc("Hybrid battery pack remaining life");
                vp = new PidProperties.ValueProperties(0d, 100d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5c:
                pidProperties.setName("Engine oil temperature");
                pidProperties.setDesc("Engine oil temperature");
                // Oil temperature starts at -40 like the other temperatures but tops out at 210
                // rather than 215.
                vp = new PidProperties.ValueProperties(-40d, 210d, "℃");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5d:
                pidProperties.setName("Fuel injection timing");
                pidProperties.setDesc("Fuel injection timing");
                // The span from -210 to 301.992 is 511.992, about 65535 / 128.
                vp = new PidProperties.ValueProperties(-210d, 301.992d, "°");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5e:
                pidProperties.setName("Engine fuel rate");
                pidProperties.setDesc("Engine fuel rate");
                vp = new PidProperties.ValueProperties(0d, 3212.75d, "L/h");
                pidProperties.addValueProperties(vp);
                break;
            case 0x5f:
                pidProperties.setName("Emission requirements to which vehicle is designed");
                pidProperties.setDesc("Emission requirements to which vehicle is designed");
                break;
            case 0x60:
                pidProperties.setName("PIDs supported");
                pidProperties.setDesc("PIDs supported [61 - 80]");
                break;
            case 0x61:
                pidProperties.setName("Driver's demand engine - percent torque");
                pidProperties.setDesc("Driver's demand engine - percent torque");
                // Range -125 to 125 percent, shared with actual engine torque (0x62).
                vp = new PidProperties.ValueProperties(-125d, 125d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x62:
                pidProperties.setName("Actual engine - percent torque");
                pidProperties.setDesc("Actual engine - percent torque");
                vp = new PidProperties.ValueProperties(-125d, 125d, "%");
                pidProperties.addValueProperties(vp);
                break;
            case 0x63:
                pidProperties.setName("Engine reference torque");
                pidProperties.setDesc("Engine reference torque");
                // 0xffff * 1d = 65535.0; multiplying by 1d makes the value a double before it is
                // passed.
                vp = new PidProperties.ValueProperties(0d, 0xffff * 1d, "Nm");
                pidProperties.addValueProperties(vp);
                break;
        }
        // Returned whether or not a case matched. With no default branch, an unmatched code yields
        // a PidProperties with nothing set rather than an exception.
        return pidProperties;
    }


    /**
     * Enum constructors are implicitly private and run once per constant, in declaration order,
     * while OBD_PID initializes. Descriptors for all 100 constants are therefore built before any
     * caller can reach one.
     */
    OBD_PID(int val) {
        this.hexVal = val;
        this.pidProperties = getPidProperties(val);
    }

    /**
     * Returns the int given in the declaration, for example 0x0D (13) for VEHICLE_SPEED.
     * getPidProperties supplies the matching descriptor for the same constant.
     */
    public int getCommandId() {
        return hexVal;
    }

    /**
     * Joins name() with the code, for example "VEHICLE_SPEED Id : 13". The int is concatenated in
     * decimal, not hex, and the enum name is used rather than the descriptor's display name.
     */
    @Override
    public String toString() {
        return name() + " Id : " + hexVal;
    }
}
