package com.Ixteto.maxi.scope.util.pdf;

/**
 * The vehicle block of a PDF report. The scope knows no vehicle, so every value is empty and the
 * report leaves those lines blank.
 */
public class VehicleInfo {

    /**
     * No setters: every instance keeps these empty values.
     */
    private String make = "";
    private String year = "";
    private String model = "";
    private String vin = "";
    private String odometer = "";
    /**
     * Never set, so always 0.
     */
    private long diagnoseTime = 0;
    private String dianosePath = "";

    public String getMake() {
        return make;
    }

    public String getYear() {
        return year;
    }

    public String getModel() {
        return model;
    }

    public String getVin() {
        return vin;
    }

    public String getOdometer() {
        return odometer;
    }

    public long getDiagnoseTime() {
        return diagnoseTime;
    }

    public String getDianosePath() {
        return dianosePath;
    }
}
