/*
 * Holds one parameter's settings for a monitor: id, column name, description, and the delta,
 * enabled and threshold flags. PMConfigService fills these in when it loads configs.
 */
package com.torritix.wifi.manager.business.pm;

public class PMParameterMO
{

  private String parameter_id;
  private String description;
  private String columnName;
  /**
   * True only when the configured summary type is 2.
   */
  private boolean deltaFlag = false;
  /**
   * Defaults to true; setEnabled(null) keeps the current value.
   */
  private boolean enabled = true;
  private boolean thresholdEnable;

  public String getParameterID()
  {
    return parameter_id;
  }

  public String getDescription()
  {
    return description;
  }

  public String getColumnName()
  {
    return columnName;
  }

  public void setParameterID(String parameter_id)
  {
    this.parameter_id = parameter_id;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }

  public boolean getDeltaFlag()
  {
    return deltaFlag;
  }

  public void setDeltaFlag(boolean f)
  {
    deltaFlag = f;
  }

  public boolean getEnabled()
  {
    return enabled;
  }

  public void setEnabled(Boolean f)
  {
    if (f != null) enabled = f;
  }

  public boolean isThresholdEnable()
  {
    return thresholdEnable;
  }

  public void setThresholdEnable(boolean thresholdEnable)
  {
    this.thresholdEnable = thresholdEnable;
  }

}
