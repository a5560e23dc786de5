package com.mivevia.datausage;

// 매우 작은 값 객체.
// 받은 값과 보낸 값의 쌍으로, 바이트 수 또는 메시지 수를 나타냅니다.
public final class TrafficCounts {
    /**
     * Public and mutable; subtract never changes either operand but returns a new object.
     */
    public long received;
    public long sent;

    public TrafficCounts(long received, long sent) {
        this.received = received;
        this.sent = sent;
    }

    // 이 TrafficCounts에서 다른 TrafficCounts를 뺍니다.
    public final TrafficCounts subtract(TrafficCounts toSubtract) {
        // No clamping, so the result can be negative; callers must check for counters that went
        // backwards.
        return new TrafficCounts(received - toSubtract.received,
                sent - toSubtract.sent);
    }

    @Override
    public final String toString() {
        return "received: " + received + ", sent: " + sent;
    }
}
