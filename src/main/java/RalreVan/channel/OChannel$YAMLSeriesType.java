package RalreVan.channel;

/** The types of YAML time series */
public enum OChannel$YAMLSeriesType {
    
  /** YAML timeseries type is numeric. */
  YAML_Value,
  /** YAML timeseries type is string state. */
  YAML_State,
  /** YAML timeseries type is string event. */
  YAML_Event,
  /** YAML timeseries type is internal numeric event. */
  YAML_Internal_Event,
  /** YAML timeseries type is not specified. */
  YAML_Unknown
}
