package app.address;

import inet.ipaddr.format.string.AddressStringDivision;
import inet.ipaddr.format.string.IPAddressStringDivisionSeries;

public final class AddressDivisions {

    /**
     * Passes the index straight to the series, so any bounds checking happens there, not here.
     */
    public static AddressStringDivision divisionAt(IPAddressStringDivisionSeries src, int index) {
        return src.getDivision(index); // Método estático para obtener una división específica de una serie de divisiones de dirección IP.
    }
}
