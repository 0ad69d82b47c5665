/*
 * Holds one backup target record: a link from a BackupProfile to a condition identified by a type
 * code and an id, plus an optional description and its own id. It only stores and returns these
 * values through getters and setters, with no checks or behaviour.
 */
package com.torritix.wifi.manager.persistent.eo.config;

public class BackupTarget
{
  private Long backTargetId;

  private BackupProfile backupProfile;

  private Integer conditionType;

  private Long conditionId;

  private String description;

  public BackupTarget()
  {
  }

  /**
   * Leaves backTargetId and description null until their setters are called.
   */
  public BackupTarget(Integer conditionType, Long conditionId, BackupProfile backupProfile)
  {
    this.backupProfile = backupProfile;
    this.conditionType = conditionType;
    this.conditionId = conditionId;
  }

  public Long getBackTargetId()
  {
    return backTargetId;
  }

  public void setBackTargetId(Long backTargetId)
  {
    this.backTargetId = backTargetId;
  }

  public BackupProfile getBackupProfile()
  {
    return backupProfile;
  }

  public void setBackupProfile(BackupProfile backupProfile)
  {
    this.backupProfile = backupProfile;
  }

  public Integer getConditionType()
  {
    return conditionType;
  }

  public void setConditionType(Integer conditionType)
  {
    this.conditionType = conditionType;
  }

  public Long getConditionId()
  {
    return conditionId;
  }

  public void setConditionId(Long conditionId)
  {
    this.conditionId = conditionId;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }
}
