// Stand-in server: an armour stand (its equipment, pose angles and flags).
package org.bukkit.craftbukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    private EulerAngle headPose = EulerAngle.ZERO;
    private EulerAngle bodyPose = EulerAngle.ZERO;
    private EulerAngle rightArmPose = new EulerAngle(Math.toRadians(-15), 0, Math.toRadians(10));
    private boolean basePlate = true;
    private boolean visible = true;
    private boolean arms;
    private boolean small;
    private boolean marker;

    public CraftArmorStand(CraftServer server, UUID uuid, Location location) {
        super(server, EntityType.ARMOR_STAND, uuid, location);
    }

    @Override
    protected double[] getSize() {
        return marker ? new double[] {0, 0} : small ? new double[] {0.25, 0.9875} : new double[] {0.5, 1.975};
    }

    @Override
    public double getEyeHeight() {
        return small ? 0.5 : 1.7775;
    }

    @Override
    public ItemStack getHelmet() {
        return getEquipment().getHelmet();
    }

    @Override
    public void setHelmet(ItemStack item) {
        getEquipment().setHelmet(item);
    }

    @Override
    public ItemStack getItemInHand() {
        return getEquipment().getItemInMainHand();
    }

    @Override
    public void setItemInHand(ItemStack item) {
        getEquipment().setItemInMainHand(item);
    }

    @Override
    public EulerAngle getHeadPose() {
        return headPose;
    }

    @Override
    public void setHeadPose(EulerAngle pose) {
        headPose = pose;
    }

    @Override
    public EulerAngle getBodyPose() {
        return bodyPose;
    }

    @Override
    public void setBodyPose(EulerAngle pose) {
        bodyPose = pose;
    }

    @Override
    public EulerAngle getRightArmPose() {
        return rightArmPose;
    }

    @Override
    public void setRightArmPose(EulerAngle pose) {
        rightArmPose = pose;
    }

    @Override
    public boolean hasBasePlate() {
        return basePlate;
    }

    @Override
    public void setBasePlate(boolean basePlate) {
        this.basePlate = basePlate;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isInvisible() {
        return !visible;
    }

    @Override
    public void setInvisible(boolean invisible) {
        visible = !invisible;
    }

    @Override
    public boolean hasArms() {
        return arms;
    }

    @Override
    public void setArms(boolean arms) {
        this.arms = arms;
    }

    @Override
    public boolean isSmall() {
        return small;
    }

    @Override
    public void setSmall(boolean small) {
        this.small = small;
    }

    @Override
    public boolean isMarker() {
        return marker;
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }
}
