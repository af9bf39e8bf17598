/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.gamerole;

/**
 * A game role as the platform stores it.
 */
public class GameRole {
    private String vip;
    private String partyName;
    private String roleName;
    private String roleId;
    private String serverName;
    private String serverId;
    private String level;
    private String ext;

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
