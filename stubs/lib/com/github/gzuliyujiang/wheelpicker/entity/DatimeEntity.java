/*
 * Stand-in for AndroidPicker's DatimeEntity (com.github.gzuliyujiang.wheelpicker, not served by
 * any registry): a date with a time of day.
 */
package com.github.gzuliyujiang.wheelpicker.entity;

public class DatimeEntity {
    private final DateEntity date;
    private final TimeEntity time;

    private DatimeEntity(DateEntity date, TimeEntity time) {
        this.date = date;
        this.time = time;
    }

    public static DatimeEntity now() {
        return new DatimeEntity(DateEntity.today(), TimeEntity.now());
    }

    public static DatimeEntity yearOnFuture(int years) {
        DateEntity today = DateEntity.today();
        return new DatimeEntity(DateEntity.target(today.getYear() + years, today.getMonth(), today.getDay()),
                TimeEntity.now());
    }

    public DateEntity getDate() {
        return date;
    }

    public TimeEntity getTime() {
        return time;
    }
}
