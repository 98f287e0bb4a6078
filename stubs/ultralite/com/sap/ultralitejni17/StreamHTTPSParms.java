/*
 * Stand-in for SAP UltraLite (com.sap.ultralitejni17): the HTTPS settings of a sync stream. The
 * stand-in's sync server speaks plain HTTP on this machine, so the certificate settings are kept
 * and not checked.
 */
package com.sap.ultralitejni17;

public class StreamHTTPSParms extends StreamHTTPParms {
    String certificateName;
    String certificateCompany;
    String certificateUnit;
    String trustedCertificates;

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public void setCertificateCompany(String certificateCompany) {
        this.certificateCompany = certificateCompany;
    }

    public void setCertificateUnit(String certificateUnit) {
        this.certificateUnit = certificateUnit;
    }

    public void setTrustedCertificates(String trustedCertificates) {
        this.trustedCertificates = trustedCertificates;
    }
}
