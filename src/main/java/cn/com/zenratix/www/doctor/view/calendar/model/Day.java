/*
 * Holds one month-grid cell: its State, its CalendarDate, and its row and column. The fields are
 * set only in the constructor and are exposed through getters.
 */
package cn.com.zenratix.www.doctor.view.calendar.model;

import cn.com.zenratix.www.doctor.view.calendar.component.State;

/**
 * 月历格子里的一天：状态、日期和它在 7 列网格中的行列
 */
public class Day {
    private State state;
    private CalendarDate date;
    private int posRow;
    private int posCol;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public State getState() {
        return state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
