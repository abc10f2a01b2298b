/*
 * A bounded queue of strings guarded by its own monitor. push appends records, merging each one
 * into the last item with a comma while the merged size stays under the item byte limit. shift
 * removes items from the front. Callers that lock the queue themselves can join several calls into
 * one atomic step.
 */
package com.misarel.gsp.android.dc;

import com.misarel.gsp.android.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataQueue {
    protected List<String> m_queue;

    /**
     * push waits while the queue holds more than this many items (65535).
     */
    protected final static int MAX = 0xffff;

    public DataQueue() {
        m_queue = new ArrayList<String>();
    }

    /**
     * @param data String
     */
    public synchronized void push(String data) {
        int length = length();
        try {
            while (length > MAX) {
                wait();
            }
            notify();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
        // Null records and records over the limit are dropped. Example: a last item {"a":1} and
        // data {"b":2} become {"a":1},{"b":2}.
        if (null != data && data.getBytes().length < Config.LIMITED_ITEM_LENGTH) {
            String temp = "";
            if (length > 0) {
                temp = m_queue.get(length - 1);
            }
            if (temp.getBytes().length + data.getBytes().length < Config.LIMITED_ITEM_LENGTH) {
                if (!"".equals(temp)) {
                    m_queue.set(length - 1, temp + "," + data);
                } else {
                    m_queue.add(data);
                }

            } else {
                m_queue.add(data);
                logger.d("push length:" + length());
            }
        }

    }

    /**
     * @return String
     */
    public synchronized String shift() {
        // 消费者子线程需要等待产生数据
        try {
            while (m_queue.size() <= 0) {
                wait();
            }
            // 使用线程的等待/通知机制
            notify();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
        return m_queue.remove(0);

    }

    @Override
    public List<String> clone() {
        // Returns the backing list, not a copy, so callers read it while holding the queue's lock.
        return m_queue;
    }

    /**
     * @return boolean
     */
    public boolean hasNext() {
        return m_queue.size() > 0;
    }

    /**
     * @return int
     */
    public int length() {
        return m_queue.size();
    }

    private Logger logger = Logger.getLogger(DataQueue.class.getName());
}
