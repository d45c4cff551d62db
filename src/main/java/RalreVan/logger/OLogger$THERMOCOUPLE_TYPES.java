package RalreVan.logger;

  /**
   * Each type carries the sensor ID code that the device uses for it.
   */
  public enum OLogger$THERMOCOUPLE_TYPES {
    TYPE_K(0x00),
    TYPE_J(0x01),
    TYPE_S(0x02),
    TYPE_T(0x03),
    TYPE_E(0x09),
    TYPE_N(0x0A),
    TYPE_R(0x0B),
    TYPE_B(0x0C);

   private final int sensorId;

   private OLogger$THERMOCOUPLE_TYPES(int id) {
      this.sensorId = id;
   }

   public final int getSensorID() {
      return this.sensorId;
   }
}
