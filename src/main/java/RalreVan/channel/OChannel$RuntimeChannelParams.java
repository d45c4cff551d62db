package RalreVan.channel;

/** Runtime channel param structure holding units and description details*/
public class OChannel$RuntimeChannelParams {

  private OChannel$ERUNTIME_UNITS runtimeUnits;
  private OChannel$ERUNTIME_DESCRIPTION runtimeDescription;
  private boolean selectedByUser;
  
  /** Constructor to initialize member variables of this class.
   * @param channel 
   * @param runit 
   * @param rdesc 
   * @param selected 
   */
  public OChannel$RuntimeChannelParams(OChannel channel, OChannel$ERUNTIME_UNITS runit, OChannel$ERUNTIME_DESCRIPTION rdesc, boolean selected) {
    // The channel argument is ignored; only the units, description and selection flag are stored.
    // This holder keeps no link back to any channel.
    this.runtimeUnits = runit;
    this.runtimeDescription = rdesc;
    this.selectedByUser = selected;

  }

  public OChannel$ERUNTIME_UNITS getRuntimeUnits() {
    return runtimeUnits;
  }

  public void setRuntimeUnits(OChannel$ERUNTIME_UNITS runtimeUnits) {
    this.runtimeUnits = runtimeUnits;
  }

  public void setRuntimeDescription(OChannel$ERUNTIME_DESCRIPTION description) {
    this.runtimeDescription = description;
  }

  public OChannel$ERUNTIME_DESCRIPTION getRuntimeDescription() {
    return this.runtimeDescription;
  }

  public boolean isSelectedByUser() {
    return selectedByUser;
  }

  public void setSelectedByUser(boolean selectedByUser) {
    this.selectedByUser = selectedByUser;
  }
}
