/*
 * Snapshot of WorkInfo's workshop fields, copied when a PdfHeader is constructed; later changes to
 * WorkInfo, clearWorkInfo included, do not reach a header that already exists.
 */
package com.Ixteto.maxi.scope.util.pdf;

/**
 * The workshop head of a PDF report, taken from what WorkInfo.queryWrokInfoData loaded.
 */
public class PdfHeader {

    /**
     * Read once at construction, so WorkInfo has to be filled before new PdfHeader(); otherwise
     * these stay null.
     */
    private String shopName = WorkInfo.shopName;
    private String email = WorkInfo.email;
    private String postalCode = WorkInfo.postalCode;
    private String phone = WorkInfo.phone;
    private String shopWeb = WorkInfo.shopWeb;
    private String address1 = WorkInfo.address1;

    public String getShopName() {
        return shopName;
    }

    public String getEmail() {
        return email;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getShopWeb() {
        return shopWeb;
    }

    public String getAddress1() {
        return address1;
    }
}
