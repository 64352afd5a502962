/*
 * Holds shared constants with no behavior: registration modes, filter packet and mask strings,
 * status and service codes, and offsets and lengths for fields of an advertisement payload.
 * BleScanManager uses USE_PROXY as the mode of its one-argument registerTvCallback; the offsets
 * chain so that each field starts where the previous one ends.
 */
package com.samsung.android.library.beaconmanager;

public class TvConst {

    public static final String REQUEST_REGISTER_TV_LIST = "com.samsung.android.beaconmanager.TvControlManager.TvList.Reqeust";
    public static final String RESPONSE_REGISTER_TV_LIST = "com.samsung.android.beaconmanager.TvControlManager.TvList.Response";

    /**
     * is now connected with mobile
     */
    public static final int CONNECTED = 1;
    /**
     * not yet connected with mobile
     */
    public static final int DISCONNECTED = 2;
    /**
     * USE_PROXY is the value the one-argument registerTvCallback sends to the service as its mode.
     */
    public static final int USE_INTENT = 0;
    public static final int USE_PROXY = 1;
    /**
     * Hex strings paired as packet and mask; the proxy, all-TV and OOBE-registration packets share
     * the same text and differ only in their masks.
     */
    public static final String PROXY_TV_PACKET = "42040100";
    public static final String PROXY_TV_MASK = "FFFFFF7E";
    public static final String OOBE_TV_PACKET = "42040102";
    public static final String OOBE_TV_MASK = "FFFFFDEE";
    public static final String ALL_TV_PACKET = "42040100";
    public static final String ALL_TV_MASK = "FFFFFD6C";

    public static final String OOBE_REGIST_TV_PACKET = "42040100";
    public static final String OOBE_REGIST_TV_MASK = "FFFFFDEC";

    public static final int SCAN_REGISTER_TV_ONLY = 1;
    public static final int SCAN_ALL_TV = 2;

    /**
     * As a signed Java byte this is -1, so compare it with a byte value; an int 255 never equals
     * it.
     */
    public static final byte DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = (byte) 0xFF;


    public static final int SAMSUNG_BLE_MANUFACTURE_ID = 0x75;//117
    /**
     * 0x75 and 0x7500 hold the same two bytes as BLE_COMPANY_ID_1 and BLE_COMPANY_ID_2, in
     * opposite orders.
     */
    public static final int SAMSUNG_BLE_MANUFACTURE_ID_OLD = 0x7500;

    public static final byte TV_MOBILE_SERVICE_ID = (byte) 0x04;
    public static final byte TV_MOBILE_PACKET_VERSION = (byte) 0x42;//TV_Packet  Version
    public static final byte BLE_COMPANY_ID_1 = (byte) 0x75;
    public static final byte BLE_COMPANY_ID_2 = (byte) 0x00;


    public static final byte CMD_OOB_SETUP = (byte) 0x02;
    public static final byte CMD_MAX = (byte) 0x02;

    /**
     * Each ADV_IDX is the previous index plus the previous length, so resizing one field shifts
     * every later one. Worked: 0+2=2, 2+1=3, 3+1=4, 4+1=5, 5+1=6, 6+1=7, 7+6=13, 13+6=19, 19+1=20,
     * 20+6=26, which is ADV_LEN_TOTAL.
     */
    public static final int ADV_IDX_COMPANY_ID = 0;
    public static final int ADV_LEN_COMPANY_ID = 2;

    /**
     * Packet version
     */
    public static final int ADV_IDX_PACKET_VER = ADV_IDX_COMPANY_ID + ADV_LEN_COMPANY_ID;                   // 2
    public static final int ADV_LEN_PACKET_VER = 1;

    /**
     * packet type
     */
    public static final int ADV_IDX_PACKET_SVC_ID = ADV_IDX_PACKET_VER + ADV_LEN_PACKET_VER;               // 3
    public static final int ADV_LEN_PACKET_SVC_ID = 1;

    /**
     * VD_DEVICE_TYPE_MAX is one past the last listed type, so the listed values run from 0 to 4.
     */
    public static final int VD_DEVICE_TYPE_UNKNOWN = 0;
    public static final int VD_DEVICE_TYPE_TV = 1;
    public static final int VD_DEVICE_TYPE_MOBILE = 2;
    public static final int VD_DEVICE_TYPE_AV = 3;
    public static final int VD_DEVICE_TYPE_PXD = 4;
    public static final int VD_DEVICE_TYPE_MAX = 5;

    /**
     * Device Type
     */
    public static final int ADV_IDX_DEVICE_TYPE = ADV_IDX_PACKET_SVC_ID + ADV_LEN_PACKET_SVC_ID;           // 4 : DeviceType(1 Byte)
    public static final int ADV_LEN_DEVICE_TYPE = 1;

    /**
     * Device Status
     */
    public static final int ADV_IDX_DEVICE_STATUS = ADV_IDX_DEVICE_TYPE + ADV_LEN_DEVICE_TYPE;             // 5
    public static final int ADV_LEN_DEVICE_STATUS = 1;

    public static final byte TV_STATUS_POWER_ON         = (byte) 0x01;
    public static final byte TV_STATUS_PLAYING_SPLASH_MOVIE   = (byte) 0x02;
    public static final byte TV_STATUS_IN_OOBE               = (byte) 0x03;


    public static final byte TV_STATUS_IN_STORE_MODE         = (byte) 0x04;

    public static final byte TV_STATUS_IN_OOB_CANCEL         = (byte) 0x12;
    public static final byte TV_STATUS_IN_OOB_STARTED        = (byte) 0x13;

    /**
     * (byte) 0x80 is -128 in Java, the only negative status here, so widening it to int gives
     * -128, not 128.
     */
    public static final byte TV_STATUS_POWER_OFF      = (byte) 0x80;

    /**
     * Available Services
     */
    public static final int SERVICE_TYPE_NONE = 0;
    /**
     * Each value is a distinct bit, so several combine with | and test with &; together they use
     * only the low seven bits, within the one-byte ADV_LEN_AVAILABLE_SVC.
     */
    public static final int SERVICE_TYPE_TV2MOBILE = 0x01;
    public static final int SERVICE_TYPE_MOBILE2TV = 0x02;
    public static final int SERVICE_TYPE_MORNINGBRIEF = 0x04;
    public static final int SERVICE_TYPE_BTPOWERON = 0x08;
    public static final int SERVICE_TYPE_WOWLA = 0x10;
    public static final int SERVICE_TYPE_YOUTUBE = 0x20;
    public static final int SERVICE_TYPE_DLNADMR = 0x40;


    public static final int ADV_IDX_AVAILABLE_SVC = ADV_IDX_DEVICE_STATUS + ADV_LEN_DEVICE_STATUS;         // 6
    public static final int ADV_LEN_AVAILABLE_SVC = 1;
    public static final int ADV_IDX_BD_ADDR = ADV_IDX_AVAILABLE_SVC + ADV_LEN_AVAILABLE_SVC;       // 7
    public static final int ADV_LEN_BD_ADDR = 6;

    /**
     * Wi-Fi P2P fields
     */
    public static final int ADV_IDX_P2P_MAC = ADV_IDX_BD_ADDR + ADV_LEN_BD_ADDR;                    // 13
    public static final int ADV_LEN_P2P_MAC = 6;

    public static final int ADV_IDX_P2P_CHANNEL = ADV_IDX_P2P_MAC + ADV_LEN_P2P_MAC;            // 19
    public static final int ADV_LEN_P2P_CHANNEL = 1;

    public static final int ADV_IDX_REGISTERED_DEVICES = ADV_IDX_P2P_CHANNEL + ADV_LEN_P2P_CHANNEL;     // 20
    public static final int ADV_LEN_REGISTERED_DEVICES = 6;

    public static final int ADV_LEN_TOTAL = ADV_IDX_REGISTERED_DEVICES + ADV_LEN_REGISTERED_DEVICES;        //26


    /**
     * language ID:
     */
    public static final byte CMD_LANGUAGE_SET = (byte) 0x01;



    /**
     * These reuse 1 and 2, the same numbers as CONNECTED and DISCONNECTED, so the int alone does
     * not tell which pair it came from.
     */
    public static final int AVAILABLE = 1;
    public static final int UNAVAILABLE = 2;
    /**
     * Byte-sized, unlike most codes here, so compare them with byte values.
     */
    public static final byte REMOVE_DEFAULT = 0x00;
    public static final byte REMOVE_TV = 0x01;
    public static final byte REMOVE_MOBILE = 0x02;
    public static final int	UNKNOWN = 0;

}
