/*
 * Launches a skill from the parent, with damage scaled from one of its properties, and attaches an
 * optional template whose bonuses SpawnListener adds. perform chooses the template, computes the
 * damage and unpacks the flag bits. It then calls launchSkill with this instance's listener. It
 * also resets counter to 1, so the listener can charge the template once per launch.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.ActorListener;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.RecordHeader;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class SpawnAction extends SimpleEffect implements Loadable {

    private byte actionKey,  state;
    private short statIndex;
    private byte rateIndex;
    private short spIndex;
    private short flags;
    private short effectIndex;
    /**
     * template and counter are package-private because SpawnListener reads them.
     */
    RecordHeader template;
    byte counter;
    private ActorListener listener = new SpawnListener(this);

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.actionKey = in.readByte();
            this.state = in.readByte();
            this.statIndex = in.readShort();
            this.rateIndex = in.readByte();
            this.spIndex = in.readShort();
            this.flags = in.readShort();

            // Bit 0x200 cho biết có kèm chỉ số biến hệ thống.
            if ((MathUtil.hasFlag(flags, 0x200))) {
                short varIndex = in.readShort();
                // load reads context, so the context must be set before load is called. The
                // variable's value is captured here, not at perform time.
                SysVariable var = (SysVariable) context.getSystemVariables()[varIndex];
                this.effectIndex = (short) var.getValue();
            } else {
                this.effectIndex = -1;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        counter = 0x01;
        // Thực hiện việc trích xuất template.
        GameRecord[] records = this.context.getShops();
        RecordHeader record;
        if (rateIndex == 0) {
            // Thực hiện việc tham chiếu chỉ số.
            if (spIndex != 0) {
                // With rateIndex 0, spIndex is a 1-based record number and 0 means no template.
                // Otherwise the index comes from the parent's custom value, is 0-based and is
                // bounds-checked.
                record = (RecordHeader) records[spIndex - 1];
            } else {
                record = null;
            }
        } else {
            // Trích xuất template từ nhân vật.
            int index = parent.customValues[spIndex];
            if (index >= 0 && index < records.length) {
                record = (RecordHeader) records[index];
            } else {
                record = null;
            }
        }

        // The record's getIndex acts as a threshold on parent property 2: with property 2 at 30
        // and an index of 50, no template is kept.
        template = (record == null || parent.propValues[2] < record.getIndex() ? null : record);

        int percent = parent.customValues[statIndex];
        int base;
        // A state outside 0..3 gives base 0, so damage is 0 before any randomizing.
        switch (state) {
            case 0x0:
                base = parent.propValues[5];
                break;

            case 0x01:
                base = parent.propValues[7];
                break;

            case 0x02:
                base = parent.propValues[21];
                break;

            case 0x03:
                base = parent.propValues[29];
                break;

            default:
                base = 0;
                break;
        }

        // Integer math: percent 150 on base 200 gives 300, and percent 33 on base 10 gives 3.
        int damage = percent * base / 100;

        // Trạng thái 2 không ngẫu nhiên hóa sát thương.
        if (state != 0x02) {
            damage = parent.randomizeDamage(damage);
        }

        boolean evadable = MathUtil.hasFlag(flags, 0x1);
        // Inverted: ignoreDefense is true when bit 0x2 is clear.
        boolean ignoreDefense = MathUtil.hasFlag(flags, 0x2) == false;
        boolean lifesteal = MathUtil.hasFlag(flags, 0x04);
        boolean drain = MathUtil.hasFlag(flags, 0x08);
        boolean critLevelScaled = MathUtil.hasFlag(flags, 0x10);
        boolean pierce = MathUtil.hasFlag(flags, 0x20);
        boolean forceCritical = MathUtil.hasFlag(flags, 0x40);
        boolean forceLifesteal = MathUtil.hasFlag(flags, 0x80);
        boolean noHurtReaction = MathUtil.hasFlag(flags, 0x400);
        boolean absorbReduction = MathUtil.hasFlag(flags, 0x100);
        boolean percentMode = MathUtil.hasFlag(flags, 0x800);

        // In this call absorbReduction comes before noHurtReaction, unlike the order of the locals
        // above.
        parent.launchSkill(actionKey, state, damage, percent,
                effectIndex, listener, evadable, ignoreDefense, lifesteal, drain, critLevelScaled,
                pierce, forceCritical, forceLifesteal, absorbReduction, noHurtReaction, percentMode);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    // Ném lại ngoại lệ của stream mà không cần khai báo throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
